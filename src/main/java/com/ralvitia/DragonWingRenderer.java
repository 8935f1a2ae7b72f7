/*
 * Computes animated wing angles from flight inputs and draws two wings taken from the ender dragon
 * model's wing parts. computeWingPose turns a flap phase plus turn, pull-up, pitch and boost
 * amounts into a WingPose. WingModel.applyPose writes that pose onto both wings, mirroring the
 * right side, and render then places, scales and draws each side. renderLayer chooses the layer
 * from the color's alpha.
 */
package com.ralvitia;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_625;
import net.minecraft.class_630;

// Pose math and rendering for wings built from the ender dragon model's wing parts
public final class DragonWingRenderer {
	private DragonWingRenderer() {}

	// Vanilla ender dragon texture
	public static final class_2960 wingTexture = class_2960.method_60656("textures/entity/enderdragon/dragon.png");

	public static final float wingScale = 0.15f;       // Scale for the dragon wing model
	public static final float wingSpacing = 2.25f;      // Horizontal offset from body center (pixels)
	public static final float flatWingHeight = 3.4f;
	public static final float raisedWingHeight = 4.2f;
	public static final int wingSegments = 48;
	public static final float maxWingAngle = 50.0f;
	public static final float textureSize = 64.0f;

	// Wing mount height (pixels) for the raised or flat pose
	public static float wingHeight(boolean raised) {
		return raised ? raisedWingHeight : flatWingHeight;
	}

	// Calculate wing Z depth (forward/backward) based on open percentage
	public static float wingDepth(float openPercent) {
		// Base depth 2.1 plus an offset proportional to the scale factor
		return 2.1f + 4.0f * (float) Math.sqrt(2.0) * wingScale * openPercent;
	}

	// Flap amplitude in radians from the clamped inputs, blended toward a fixed amplitude by boost
	public static float flapAngle(float turn, float pitchAmount, float pullUp, float boost) {
		turn = clamp01(turn);
		pitchAmount = clamp01(pitchAmount);
		pullUp = clamp01(pullUp);
		boost = clamp01(boost);
		// Example: with all inputs 0 the range stays at the base constant. Turn 1 and pullUp 1
		// multiply it by 2.55, while pitch can reduce it by up to a quarter.
		float range = 0.12566371F
			* (1.0f + 0.45f * turn + 1.10f * pullUp)
			* (1.0f - 0.25f * pitchAmount);
		// Boost 1 returns the fixed amplitude no matter what the other inputs are.
		return lerp(range, 0.09817477F, boost);
	}

	private static float clamp01(float v) {
		return Math.clamp(v, 0.0f, 1.0f);
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	private static float toRadians(float degrees) {
		return degrees * (float) (Math.PI / 180.0f);
	}

	// Wing bone angles in radians
	public record WingPose(float wingX, float wingY, float wingZ, float tipZ) {}

	public static WingPose computeWingPose(float flapTime, float turn, float pullUp, float pitchAmount, float boost) {
		turn = clamp01(turn);
		pullUp = clamp01(pullUp);
		pitchAmount = clamp01(pitchAmount);
		boost = clamp01(boost);

		float wingXDegrees = lerp(-85.0f, -78.0f, turn);
		float wingYDegrees = -12.0f - 6.0f * turn - 10.0f * pullUp
			- 4.0f * pitchAmount * (1.0f - turn);
		float wingZDegrees = -28.0f + 16.0f * pullUp;
		float tipZDegrees = -6.0f + 6.0f * turn + 2.0f * pullUp;
		// Pull-up damps the whole amplitude by up to 60 percent. Example: all inputs 0 give 0.16,
		// and pullUp 1 gives 0.064.
		float amp = (0.16f + 0.06f * turn + 0.3f * pitchAmount * (1.0f - 0.35f * turn)) * (1.0f - 0.6f * pullUp);

		// Boost blends every angle and the amplitude toward a fixed pose, so at boost 1 the result
		// is -85, -8, -4 and -5 degrees with amplitude 0.1.
		wingXDegrees = lerp(wingXDegrees, -85.0f, boost);
		wingYDegrees = lerp(wingYDegrees, -8.0f, boost);
		wingZDegrees = lerp(wingZDegrees, -4.0f, boost);
		tipZDegrees = lerp(tipZDegrees, -5.0f, boost);
		amp = lerp(amp, 0.1f, boost);

		// Each bone swings on its own phase offset, and the +0.125 and +0.5 biases keep the Z
		// swings off-centre. Example: flapTime 0 with amp 0.16 takes 0.032 rad off wingX.
		float wingX = toRadians(wingXDegrees) - (float) Math.cos(flapTime) * 0.2f * amp;
		float wingY = toRadians(wingYDegrees) + (float) Math.sin(flapTime - 0.6f) * 0.24f * amp;
		float wingZ = toRadians(wingZDegrees) - (float) (Math.sin(flapTime) + 0.125) * 0.8f * amp;
		float tipZ = toRadians(tipZDegrees) - (float) (Math.sin(flapTime + 2.0f) + 0.5) * 0.75f * 0.6f * amp;
		return new WingPose(wingX, wingY, wingZ, tipZ);
	}

	public static float scaleBySpeed(float bankRad, boolean hasRotation, float speedBps) {
		if (!hasRotation) return bankRad;
		// The bank fades in with the square of speed: 5 blocks per second keeps 25 percent, and 10
		// or more keeps all of it.
		float t = Math.clamp(speedBps * speedBps / 100.0f, 0.0f, 1.0f);
		return bankRad * t;
	}

	// Golden-ratio spread of per-segment phase offsets in [0, 2π)
	public static float segmentPhase(int segment) {
		double v = segment * 0.6180339887498949;
		double frac = v % 1.0;
		// The % of a negative value stays negative, so it is shifted into [0, 1). Example: segment
		// -1 gives -0.618, which becomes 0.382.
		if (frac < 0.0) frac += 1.0;
		return (float) (frac * 2.0 * Math.PI);
	}

	public static final class WingModel {
		private final class_630 leftWing;
		private final class_630 leftWingTip;
		private final class_630 rightWing;
		private final class_630 rightWingTip;

		public WingModel(class_630 root) {
			class_630 body = root.method_32086("body");
			this.leftWing = body.method_32086("left_wing");
			// The tips are looked up as children of the wings, not of the body.
			this.leftWingTip = this.leftWing.method_32086("left_wing_tip");
			this.rightWing = body.method_32086("right_wing");
			this.rightWingTip = this.rightWing.method_32086("right_wing_tip");
		}

		public static WingModel create() {
			return new WingModel(class_625.method_62128().method_32109());
		}

		public class_630 getWing(int side) {
			// Any side that is not positive, including 0, selects the right wing.
			return side > 0 ? leftWing : rightWing;
		}

		public void applyPose(WingPose pose) {
			leftWing.method_2851(0.0F, 0.0F, 0.0F);
			rightWing.method_2851(0.0F, 0.0F, 0.0F);
			leftWing.method_33425(pose.wingX(), pose.wingY(), pose.wingZ());
			// The right wing gets the same X angle with Y and Z negated, and the tip Z is negated
			// too, so the two sides move as mirror images.
			rightWing.method_33425(pose.wingX(), -pose.wingY(), -pose.wingZ());
			leftWingTip.method_33425(0.0f, 0.0f, pose.tipZ());
			rightWingTip.method_33425(0.0f, 0.0f, -pose.tipZ());
		}

		public static void applyWingTransform(class_4587 matrices, int side, float openPercent,
									   boolean raisedWings) {
			// The pixel constants are divided by 16. Example: side -1, raised and fully open gives
			// x -0.1406, y 0.2625, z ≈ 0.184, with scale 0.15.
			float x = side * wingSpacing / 16.0f;
			float y = wingHeight(raisedWings) / 16.0f;
			float z = wingDepth(openPercent) / 16.0f;

			matrices.method_46416(x, y, z);

			// The scale grows with openPercent, so openPercent 0 shrinks the wing to nothing.
			float scale = wingScale * openPercent;
			matrices.method_22905(scale, scale, scale);
		}

		public void render(class_4587 matrices, class_4588 consumer, float openPercent,
				   boolean raisedWings, int light, int color) {
			for (int side = -1; side <= 1; side += 2) {
				matrices.method_22903();
				// The finally block pops the matrix stack even if drawing throws, so the stack
				// stays balanced for the next side and for the caller.
				try {
					WingModel.applyWingTransform(matrices, side, openPercent, raisedWings);
					class_630 wing = getWing(side);
					wing.method_22699(matrices, consumer, light, class_4608.field_21444, color);
				} finally {
					matrices.method_22909();
				}
			}
		}
	}

	// Opaque colors use the solid layer, anything with alpha the translucent one
	public static class_1921 renderLayer(int color) {
		// The top byte is alpha: 0xFF selects the first layer, and something like 0x80FFFFFF
		// selects the second.
		if ((color >>> 24) == 0xFF) {
			return class_12249.method_75994(wingTexture);
		} else {
			return class_12249.method_76000(wingTexture);
		}
	}
}
