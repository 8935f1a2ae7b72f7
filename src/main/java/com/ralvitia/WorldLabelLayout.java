/*
 * Holds one shared pipeline that samples "In" over three full-screen vertices with no depth test,
 * no depth writes and no culling, which BloomQuality.blit can draw with. It also offers a helper
 * that asks the device to compile any pipeline before its first draw.
 */
package com.ralvitia;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_290;
import net.minecraft.class_2960;

public final class WorldLabelLayout {
	// Full-screen copy of the "In" sampler
	public static final RenderPipeline blitPipeline = RenderPipeline.builder()
		.withLocation(class_2960.method_60655("larp-client", "pipeline/blit"))
		.withVertexShader(class_2960.method_60655("larp-client", "post/fullscreen"))
		.withFragmentShader(class_2960.method_60655("larp-client", "post/blit"))
		.withSampler("In")
		.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
		.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
		.withDepthWrite(false)
		.withCull(false)
		.build();

	private WorldLabelLayout() {}

	// Has the GPU device compile the pipeline now rather than at its first draw
	public static void precompile(RenderPipeline pipeline) {
		// Compiling early raises shader problems at this call; GameTest expects
		// IllegalStateException for a missing fragment shader. SkyShaderEffect calls it inside its
		// try, so such a failure turns that effect off.
		RenderSystem.getDevice().precompilePipeline(pipeline);
	}
}
