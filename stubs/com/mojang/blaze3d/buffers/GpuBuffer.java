// Stand-in for blaze3d's GPU buffer; a slice is the whole buffer.
package com.mojang.blaze3d.buffers;

public final class GpuBuffer implements AutoCloseable {
	public static final int USAGE_COPY_DST = 8;
	public static final int USAGE_UNIFORM = 128;
	public final String label;
	public final long size;
	public boolean closed;

	public GpuBuffer(String label, long size) {
		this.label = label;
		this.size = size;
	}

	public GpuBuffer slice() { return this; }

	@Override public void close() { closed = true; }
}
