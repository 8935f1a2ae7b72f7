// Stand-in for blaze3d's render pass: refuses a sampler or uniform its pipeline does not declare,
// and a draw with a declared sampler left unbound; each draw is recorded by the device.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_12137;

public final class RenderPass implements AutoCloseable {
	private final GpuDevice device;
	private final String label;
	private final GpuTexture target;
	private RenderPipeline pipeline;
	private final Map<String, String> uniforms = new LinkedHashMap<>(), samplers = new LinkedHashMap<>();

	RenderPass(GpuDevice device, String label, GpuTexture target) {
		this.device = device;
		this.label = label;
		this.target = target;
	}

	public void setPipeline(RenderPipeline pipeline) {
		device.precompilePipeline(pipeline);
		this.pipeline = pipeline;
	}

	public void setUniform(String name, GpuBuffer buffer) {
		if (!pipeline.uniforms.contains(name)) throw new IllegalStateException("Pipeline " + pipeline + " has no uniform " + name);
		uniforms.put(name, buffer.label);
	}

	public void bindTexture(String name, GpuTexture texture, class_12137 sampler) {
		if (!pipeline.samplers.contains(name)) throw new IllegalStateException("Pipeline " + pipeline + " has no sampler " + name);
		samplers.put(name, texture + " " + sampler.filter());
	}

	public void draw(int first, int count) {
		for (String sampler : pipeline.samplers) {
			if (!samplers.containsKey(sampler)) throw new IllegalStateException("Missing sampler " + sampler + " for " + pipeline);
		}
		device.record("pass \"" + label + "\" -> " + target + ": pipeline " + pipeline + ", uniforms " + uniforms + ", samplers " + samplers + ", draw " + count);
	}

	@Override public void close() {}
}
