// Stand-in for blaze3d's render pipeline: its location, shaders, samplers and uniform blocks.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public final class RenderPipeline {
	public final class_2960 location, vertexShader, fragmentShader;
	public final List<String> samplers, uniforms;

	private RenderPipeline(Builder builder) {
		location = builder.location;
		vertexShader = builder.vertexShader;
		fragmentShader = builder.fragmentShader;
		samplers = List.copyOf(builder.samplers);
		uniforms = List.copyOf(builder.uniforms);
	}

	public static Builder builder(Snippet... snippets) { return new Builder(); }

	@Override public String toString() { return location.toString(); }

	public static final class Snippet {}

	public static final class Builder {
		private class_2960 location, vertexShader, fragmentShader;
		private final List<String> samplers = new ArrayList<>(), uniforms = new ArrayList<>();

		public Builder withLocation(class_2960 id) { location = id; return this; }

		public Builder withVertexShader(class_2960 id) { vertexShader = id; return this; }

		public Builder withFragmentShader(class_2960 id) { fragmentShader = id; return this; }

		public Builder withSampler(String name) { samplers.add(name); return this; }

		public Builder withUniform(String name, class_10789 type) { uniforms.add(name); return this; }

		public Builder withDepthTestFunction(DepthTestFunction function) { return this; }

		public Builder withDepthWrite(boolean write) { return this; }

		public Builder withCull(boolean cull) { return this; }

		public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) { return this; }

		public RenderPipeline build() { return new RenderPipeline(this); }
	}
}
