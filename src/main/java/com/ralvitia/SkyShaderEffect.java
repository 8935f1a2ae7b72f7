/*
 * Subclasses provide the texture loading, the per-frame state step, the uniform block layout and
 * the texture binding. render runs them in a fixed order. On the first frame it loads, precompiles
 * the pipeline and allocates the 256-byte uniform buffer. Every frame it then advances state,
 * fills and uploads the block, and draws three vertices into the main render target. Any
 * IOException or runtime exception sets failed for good and releases the buffer.
 */
package com.ralvitia;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryStack;

// A full-screen sky shader at assets/larp-client/shaders/sky/<name>.fsh with one uniform block,
// "SkyParams", and one sampler. A failure while loading or drawing is logged and the effect stays off.
public abstract class SkyShaderEffect {
	/**
	 * Upper bound for write: the block is zeroed first, so fields a subclass skips read as 0.
	 * Writing past 256 bytes throws BufferOverflowException, which turns the effect off.
	 */
	private static final int blockBytes = 256;
	private final String name;
	private final RenderPipeline pipeline;
	private GpuBuffer parameters;
	private boolean loaded;
	private boolean failed;
	/**
	 * Kept across frames for subclasses; this class neither reads nor resets them, so close leaves
	 * them where they were.
	 */
	protected double drift;
	protected double rotation;

	protected SkyShaderEffect(String name, String samplerName) {
		this.name = name;
		this.pipeline = RenderPipeline.builder()
			.withLocation(class_2960.method_60655("larp-client", "sky/" + name))
			.withVertexShader(class_2960.method_60655("larp-client", "post/fullscreen"))
			.withFragmentShader(class_2960.method_60655("larp-client", "sky/" + name))
			.withUniform("SkyParams", class_10789.field_60031)
			.withSampler(samplerName)
			.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
			.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
			.withDepthWrite(false)
			.withCull(false)
			.build();
	}

	protected abstract void load(SkyFrameContext context) throws IOException;

	protected abstract void advance(SkyFrameContext context);

	protected abstract void write(SkyFrameContext context, ByteBuffer data);

	public abstract void bindTextures(RenderPass pass);

	public void render(SkyFrameContext context) {
		if (failed) return;
		try {
			// close clears loaded, so after a close that didn't come from a failure the next
			// render loads and allocates again.
			if (!loaded) {
				load(context);
				// Compiling here, inside the try, makes a missing or broken shader fail now and
				// disable the effect, rather than at the draw.
				WorldLabelLayout.precompile(pipeline);
				parameters = RenderSystem.getDevice().createBuffer(() -> "Larp sky " + name, GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_UNIFORM, blockBytes);
				loaded = true;
			}
			// Advancing before write puts this frame's state into the block.
			advance(context);
			CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
			try (MemoryStack stack = MemoryStack.stackPush()) {
				ByteBuffer data = stack.calloc(blockBytes);
				write(context, data);
				// flip limits the upload to the bytes written: a subclass that writes four vec4s
				// uploads 64 bytes, not 256.
				data.flip();
				encoder.writeToBuffer(parameters.slice(), data);
			}
			class_276 target = class_310.method_1551().method_1522();
			// No clear colour is requested, so the sky draws over what the main target already
			// holds.
			try (RenderPass pass = encoder.createRenderPass(() -> "Larp sky " + name, target.method_71639(), OptionalInt.empty())) {
				pass.setPipeline(pipeline);
				pass.setUniform("SkyParams", parameters.slice());
				bindTextures(pass);
				pass.draw(0, 3);
			}
		} catch (IOException | RuntimeException exception) {
			failed = true;
			close();
			ClientLog.error("Render", "Sky effect " + name + " failed; it stays off", exception);
		}
	}

	// Red, green, blue and alpha of an ARGB colour as a vec4 from 0 to 1
	protected static void putColor(ByteBuffer data, int argb) {
		// Reorders ARGB to RGBA. 0xFF6B2F8A gives about 0.42, 0.18, 0.54 and 1.0. The unsigned
		// shift keeps alpha positive, where a signed shift of 0xFF... would give -1.
		putVec4(data, (argb >> 16 & 0xFF) / 255.0f, (argb >> 8 & 0xFF) / 255.0f, (argb & 0xFF) / 255.0f, (argb >>> 24) / 255.0f);
	}

	protected static void putVec4(ByteBuffer data, float x, float y, float z, float w) {
		// Each putFloat advances the position, so calls in sequence lay out 16-byte vec4s back to
		// back in the buffer's byte order.
		data.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
	}

	/**
	 * failed is left as it is, so an effect that failed stays off after close.
	 */
	public void close() {
		loaded = false;
		if (parameters != null) {
			parameters.close();
			parameters = null;
		}
	}
}
