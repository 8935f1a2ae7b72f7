// Stand-in for blaze3d's GPU texture and its view: a labelled size.
package com.mojang.blaze3d.textures;

public final class GpuTexture implements AutoCloseable {
	public final String label;
	public final int width, height;
	public boolean closed;

	public GpuTexture(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}

	@Override public void close() { closed = true; }

	@Override public String toString() { return label; }
}
