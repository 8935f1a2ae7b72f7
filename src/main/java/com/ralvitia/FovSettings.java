/*
 * Builds a perspective projection from the game's field-of-view option and the main render
 * target's current size, with near and far planes fixed at 0.05 and 1024.
 */
package com.ralvitia;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.joml.Matrix4f;

public final class FovSettings {
	private static final float nearPlane = 0.05f;
	private static final float farPlane = 1024.0f;

	private FovSettings() {}

	// The game's field of view option in degrees
	public static float getFov() {
		return class_310.method_1551().field_1690.method_41808().method_41753();
	}

	// Perspective for that field of view at the main render target's aspect ratio
	public static Matrix4f getProjectionMatrix() {
		class_276 target = class_310.method_1551().method_1522();
		// Dividing by at least 1 keeps a zero-height target from giving an infinite aspect; a 1920
		// by 1080 target gives about 1.78.
		float aspect = (float) target.field_1482 / Math.max(1, target.field_1481);
		// JOML's perspective takes its angle in radians, so the degrees from getFov are converted
		// first; 70 degrees becomes about 1.22.
		return new Matrix4f().perspective((float) Math.toRadians(getFov()), aspect, nearPlane, farPlane);
	}
}
