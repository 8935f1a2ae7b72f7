// Stand-in for blaze3d's command encoder: copies, clears, buffer writes and render passes, recorded by the device.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

public final class CommandEncoder {
	private final GpuDevice device;

	CommandEncoder(GpuDevice device) { this.device = device; }

	public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
		device.record("clear " + color + " and " + depth);
	}

	public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY, int sourceX, int sourceY, int width, int height) {
		device.record("copy " + source + " -> " + destination + " " + width + "x" + height);
	}

	public void writeToBuffer(GpuBuffer buffer, ByteBuffer data) {
		if (data.remaining() > buffer.size) throw new IllegalArgumentException("Write of " + data.remaining() + " bytes exceeds buffer \"" + buffer.label + "\"");
		device.record("write buffer \"" + buffer.label + "\" " + data.remaining() + " bytes");
	}

	public RenderPass createRenderPass(Supplier<String> label, GpuTexture color, OptionalInt clearColor) {
		return new RenderPass(device, label.get(), color);
	}

	public RenderPass createRenderPass(Supplier<String> label, GpuTexture color, OptionalInt clearColor, GpuTexture depth, OptionalDouble clearDepth) {
		return new RenderPass(device, label.get(), color);
	}
}
