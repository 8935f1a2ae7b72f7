/*
 * prepareFrame keeps a class_6367 copy of the main target's colour and depth, at its size, and
 * fills a 96-byte uniform buffer. The getters hand those views, the buffer and the last world
 * render state to whatever draws the water. prepareFrame has to run before any getter, because the
 * copy and the buffer are null until then. LarpClient's END_MAIN handler sets the world state each
 * frame.
 */
package com.ralvitia;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;

import net.minecraft.class_11658;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

// The water effect's copy of the scene and its "LarpMaterial" uniform block
public final class WetReflectionEffect {
	// Camera-relative view projection, water colour, then screen size, time and refraction strength
	private static final int materialBytes = 96;
	/**
	 * The last float of the block; the surface passes read it as the refraction strength.
	 */
	private static final float refraction = 0.02f;
	/**
	 * Null until the first END_MAIN handler call.
	 */
	private static class_11658 worldRenderState;
	private static class_6367 sceneCopy;
	private static GpuBuffer materialBuffer;

	private WetReflectionEffect() {}

	public static boolean isEnabled() {
		return LarpConfig.get().water.isEnabled();
	}

	public static class_11658 getWorldRenderState() {
		return worldRenderState;
	}

	// Handed the state that the world render hook last saw
	public static void setWorldRenderState(class_11658 state) {
		worldRenderState = state;
	}

	// Copies the scene colour and depth into its own target, so they can be sampled while drawing into the scene
	public static void prepareFrame() {
		class_310 client = class_310.method_1551();
		class_276 mainTarget = client.method_1522();
		int width = mainTarget.field_1482;
		int height = mainTarget.field_1481;
		// The copy is rebuilt only when the main target's size changes, so every copy below covers
		// the same width and height on both sides. Unlike BloomFramebuffers, it passes true as the
		// last argument.
		if (sceneCopy == null || sceneCopy.field_1482 != width || sceneCopy.field_1481 != height) {
			if (sceneCopy != null) sceneCopy.method_1238();
			sceneCopy = new class_6367("Larp wet reflection scene", width, height, true);
		}
		if (materialBuffer == null) {
			materialBuffer = RenderSystem.getDevice().createBuffer(() -> "Larp wet material", GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_UNIFORM, materialBytes);
		}
		CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
		// Both copies run from origin 0,0 over the full size, first colour through method_30277,
		// then depth through method_30278.
		encoder.copyTextureToTexture(mainTarget.method_30277(), sceneCopy.method_30277(), 0, 0, 0, 0, 0, width, height);
		encoder.copyTextureToTexture(mainTarget.method_30278(), sceneCopy.method_30278(), 0, 0, 0, 0, 0, width, height);
		class_4184 camera = client.field_1773.method_19418();
		Matrix4f viewProjection = FovSettings.getProjectionMatrix().mul(MotionBlurEffect.viewRotation(camera.method_19330(), camera.method_19329()));
		try (MemoryStack stack = MemoryStack.stackPush()) {
			// malloc leaves the memory unset, which is fine because all 96 bytes are written: a
			// 64-byte matrix, then two vec4s.
			ByteBuffer data = stack.malloc(materialBytes);
			viewProjection.get(data);
			// JOML's get(ByteBuffer) writes at the current position without moving it, so the
			// position has to be set past the 64-byte matrix by hand.
			data.position(64);
			// The water colour as RGBA floats, 80 percent alpha.
			data.putFloat(0.25f).putFloat(0.46f).putFloat(0.89f).putFloat(0.8f);
			data.putFloat(width).putFloat(height).putFloat(AnimationClock.getTime()).putFloat(refraction);
			data.flip();
			encoder.writeToBuffer(materialBuffer.slice(), data);
		}
	}

	public static GpuBuffer getMaterialBuffer() {
		return materialBuffer;
	}

	public static GpuTexture getSceneColorView() {
		// Throws NullPointerException if prepareFrame has never run, because sceneCopy is still
		// null.
		return sceneCopy.method_71639();
	}

	public static GpuTexture getSceneDepthView() {
		return sceneCopy.method_71640();
	}
}
