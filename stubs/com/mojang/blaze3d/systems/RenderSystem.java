// Stand-in for blaze3d's render system: the GPU device and its sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_12137;

public final class RenderSystem {
	private static final GpuDevice device = new GpuDevice();
	private static final SamplerCache samplerCache = new SamplerCache();

	public static GpuDevice getDevice() { return device; }

	public static SamplerCache getSamplerCache() { return samplerCache; }

	public static final class SamplerCache {
		public class_12137 method_75294(FilterMode filter) { return new class_12137(filter); }
	}
}
