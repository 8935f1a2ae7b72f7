/*
 * Holds the shared quality counter that motion blur watches, plus one helper that draws a source's
 * colour over a whole class_6367 in a single pass.
 */
package com.ralvitia;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.OptionalInt;

import net.minecraft.class_276;
import net.minecraft.class_6367;

public final class BloomQuality {
	// The quality level in use; motion blur releases its resources when it changes
	public static int current;

	private BloomQuality() {}

	// Full-screen copy of the source's colour into the destination through a pipeline sampling "In"
	public static void blit(RenderPipeline pipeline, class_276 source, class_6367 destination) {
		// The pass targets the destination's colour view with OptionalInt.empty() as its clear
		// colour, so no clear is requested. The encoder is made fresh for each call.
		try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Larp blit", destination.method_71639(), OptionalInt.empty())) {
			pass.setPipeline(pipeline);
			// Linear filtering blends neighbouring texels when source and destination sizes
			// differ, for example when copying the scene into a quarter-size bloom target.
			pass.bindTexture("In", source.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
			pass.draw(0, 3);
		}
	}
}
