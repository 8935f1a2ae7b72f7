/*
 * Draws the volumetric water droplets in two stages each frame. First, every droplet is drawn into
 * an offscreen target that starts with a copy of the scene depth, in batches of up to 512 per
 * draw. Droplet positions are uploaded into one shared uniform buffer before each draw. Then a
 * fullscreen composite pass writes onto the main target, sampling the scene color and depth
 * together with the droplet mask and depth. The static target and buffer are created lazily, the
 * target is rebuilt when the main target's size changes, and release frees both.
 */
package com.ralvitia;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_11658;
import net.minecraft.class_12075;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;

public final class DropletSurfaceRenderer {
	private static final int batchSize = 512;
	// 16 bytes per droplet, followed by the right, up and screen-size vectors
	private static final int batchBytes = batchSize * 16 + 48;
	private static final RenderPipeline surfacePipeline = RenderPipeline.builder()
		.withLocation(location("pipeline/temple/droplet_surface"))
		.withVertexShader(location("temple/droplet_surface"))
		.withFragmentShader(location("temple/droplet_surface"))
		.withUniform("LarpMaterial", class_10789.field_60031)
		.withUniform("DropletBatch", class_10789.field_60031)
		.withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
		.withDepthWrite(true)
		.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
		.withCull(false)
		.build();
	private static final RenderPipeline compositePipeline = RenderPipeline.builder()
		.withLocation(location("pipeline/temple/droplet_composite"))
		.withVertexShader(location("post/fullscreen"))
		.withFragmentShader(location("temple/droplet_composite"))
		.withUniform("LarpMaterial", class_10789.field_60031)
		.withSampler("SceneColor")
		.withSampler("SceneDepth")
		.withSampler("DropletMask")
		.withSampler("DropletDepth")
		.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
		.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
		.withDepthWrite(false)
		.withCull(false)
		.build();
	private static class_6367 renderTarget;
	private static GpuBuffer dropletBuffer;

	public static void render() {
		if (VolumetricWaterEngine.getDropletCount() == 0 || !WetReflectionEffect.isEnabled()) return;
		class_11658 state = WetReflectionEffect.getWorldRenderState();
		if (state == null) return;
		class_276 mainTarget = class_310.method_1551().method_1522();
		// Comparing against the main target's dimensions rebuilds the offscreen target after a
		// resize, since the depth copy below needs matching sizes.
		if (renderTarget == null || renderTarget.field_1482 != mainTarget.field_1482 || renderTarget.field_1481 != mainTarget.field_1481) {
			release();
			renderTarget = new class_6367("Larp volumetric water surface", mainTarget.field_1482, mainTarget.field_1481, true);
		}
		// A null buffer also marks the first use, so the pipelines are precompiled and the log
		// line is written only once per release.
		if (dropletBuffer == null) {
			WorldLabelLayout.precompile(surfacePipeline);
			WorldLabelLayout.precompile(compositePipeline);
			dropletBuffer = RenderSystem.getDevice().createBuffer(() -> "Larp volumetric droplet batch", GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_UNIFORM, batchBytes);
			ClientLog.info("TerrainMaterials", "Volumetric surface ready; {} droplets maximum, {} per draw", VolumetricWaterEngine.maxDroplets, batchSize);
		}
		WetReflectionEffect.prepareFrame();
		CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
		// Color is cleared to 0 and depth to 1.0 before the scene depth is copied over it.
		encoder.clearColorAndDepthTextures(renderTarget.method_30277(), 0, renderTarget.method_30278(), 1.0);
		// Start from the scene depth so droplets are occluded by the world
		encoder.copyTextureToTexture(mainTarget.method_30278(), renderTarget.method_30278(), 0, 0, 0, 0, 0, mainTarget.field_1482, mainTarget.field_1481);
		class_12075 camera = state.field_63082;
		Matrix4f invProjection = new Matrix4f(FovSettings.getProjectionMatrix()).invert();
		// These directions come from the inverse projection and are sent to the shader in the tail
		// of every batch.
		Vector3f right = invProjection.transformDirection(new Vector3f(1.0f, 0.0f, 0.0f));
		Vector3f up = invProjection.transformDirection(new Vector3f(0.0f, 1.0f, 0.0f));
		// The time is read once, so every batch in a frame uses the same droplet positions.
		float time = AnimationClock.getTime();
		for (int start = 0; start < VolumetricWaterEngine.getDropletCount(); start += batchSize) {
			int count = Math.min(batchSize, VolumetricWaterEngine.getDropletCount() - start);
			try (MemoryStack stack = MemoryStack.stackPush()) {
				// calloc zeroes the buffer, so slots past count in a short batch are all zero.
				ByteBuffer payload = stack.calloc(batchBytes);
				for (int i = 0; i < count; i++) {
					int index = start + i;
					// Positions are made relative to the camera before the cast to float, which
					// keeps precision when the world coordinates are large.
					payload.putFloat((float) (VolumetricWaterEngine.getDropletX(index, time) - camera.field_63078.field_1352))
						.putFloat((float) (VolumetricWaterEngine.getDropletY(index, time) - camera.field_63078.field_1351))
						.putFloat((float) (VolumetricWaterEngine.getDropletZ(index, time) - camera.field_63078.field_1350))
						.putFloat((float) VolumetricWaterEngine.getDropletRadius());
				}
				// The tail is written at a fixed offset even for a partial batch. Example: with
				// 1300 droplets the batches hold 512, 512 and 276, and the last fills 4416 bytes
				// before jumping to 8192.
				payload.position(batchSize * 16);
				payload.putFloat(right.x).putFloat(right.y).putFloat(right.z).putFloat(0.0f);
				payload.putFloat(up.x).putFloat(up.y).putFloat(up.z).putFloat(0.0f);
				payload.putFloat(mainTarget.field_1482).putFloat(mainTarget.field_1481).putFloat(0.0f).putFloat(0.0f);
				// After the tail, the position is 8240, so flip uploads the whole buffer.
				payload.flip();
				encoder.writeToBuffer(dropletBuffer.slice(), payload);
			}
			// No clear is requested, so each batch adds to what earlier batches drew.
			try (RenderPass pass = encoder.createRenderPass(() -> "Larp volumetric surface", renderTarget.method_71639(), OptionalInt.empty(), renderTarget.method_71640(), OptionalDouble.empty())) {
				pass.setPipeline(surfacePipeline);
				pass.setUniform("LarpMaterial", WetReflectionEffect.getMaterialBuffer().slice());
				pass.setUniform("DropletBatch", dropletBuffer.slice());
				// Six vertices are drawn for each droplet in this batch.
				pass.draw(0, count * 6);
			}
		}
		try (RenderPass pass = encoder.createRenderPass(() -> "Larp volumetric water composite", mainTarget.method_71639(), OptionalInt.empty())) {
			pass.setPipeline(compositePipeline);
			pass.setUniform("LarpMaterial", WetReflectionEffect.getMaterialBuffer().slice());
			// Scene color is sampled with linear filtering, while depth and mask are read with
			// nearest filtering.
			class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
			class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
			pass.bindTexture("SceneColor", WetReflectionEffect.getSceneColorView(), linear);
			pass.bindTexture("SceneDepth", WetReflectionEffect.getSceneDepthView(), nearest);
			pass.bindTexture("DropletMask", renderTarget.method_71639(), nearest);
			pass.bindTexture("DropletDepth", renderTarget.method_71640(), nearest);
			// Three vertices feed the fullscreen vertex shader.
			pass.draw(0, 3);
		}
	}

	public static void release() {
		if (renderTarget != null) {
			renderTarget.method_1238();
			// Fields are set to null after freeing so the next render creates fresh resources.
			renderTarget = null;
		}
		if (dropletBuffer != null) {
			dropletBuffer.close();
			dropletBuffer = null;
		}
	}

	private static class_2960 location(String path) {
		return class_2960.method_60655("larp-client", path);
	}
	private DropletSurfaceRenderer() {}
}
