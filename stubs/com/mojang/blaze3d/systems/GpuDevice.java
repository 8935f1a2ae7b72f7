// Stand-in for blaze3d's GPU device: records and prints what is done to it, and refuses a pipeline
// whose shader files are missing under assets/<namespace>/shaders/.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_2960;

public final class GpuDevice {
	public final List<String> log = new ArrayList<>();
	public final Set<RenderPipeline> compiled = new HashSet<>();

	void record(String line) {
		log.add(line);
		System.out.println("[gpu] " + line);
	}

	public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
		record("create buffer \"" + label.get() + "\" " + size + " bytes");
		return new GpuBuffer(label.get(), size);
	}

	public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }

	public void precompilePipeline(RenderPipeline pipeline) {
		if (compiled.contains(pipeline)) return;
		for (String file : List.of(shaderFile(pipeline.vertexShader, ".vsh"), shaderFile(pipeline.fragmentShader, ".fsh"))) {
			if (GpuDevice.class.getResource(file) == null) throw new IllegalStateException("Couldn't compile pipeline " + pipeline + ": missing " + file);
		}
		compiled.add(pipeline);
		record("compile pipeline " + pipeline);
	}

	private static String shaderFile(class_2960 id, String extension) {
		return "/assets/" + id.namespace() + "/shaders/" + id.path() + extension;
	}
}
