package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class MotionBlurEffectTest {
	@Test
	void smoothingAndDecayFollowTheFrameTime() {
		assertEquals(43.0f, MotionBlurEffect.smooth(0.0f, 100.0f, 1.0f / 60.0f), 0.5f);
		assertEquals(10.0f, MotionBlurEffect.smooth(10.0f, 10.0f, 0.5f), 1e-6f);
		assertEquals(0.846f, MotionBlurEffect.decayFactor(1.0f / 60.0f, 1.0f), 0.001f);
		assertEquals(0.0f, MotionBlurEffect.decayFactor(1.0f / 60.0f, 0.0f));
	}

	@Test
	void qualityNamesTheSampleCount() {
		assertEquals(8, MotionBlurEffect.sampleCount("Low"));
		assertEquals(12, MotionBlurEffect.sampleCount("Medium"));
		assertEquals(20, MotionBlurEffect.sampleCount("High"));
		assertEquals(12, MotionBlurEffect.sampleCount("Ultra"));
	}

	@Test
	void reprojectionTurnsTheViewByTheAngleChange() {
		assertTrue(MotionBlurEffect.reprojectionMatrix(30.0f, 10.0f, 30.0f, 10.0f).equals(new Matrix4f(), 1e-5f));
		Vector3f forward = MotionBlurEffect.reprojectionMatrix(90.0f, 0.0f, 80.0f, 0.0f).transformDirection(new Vector3f(0.0f, 0.0f, -1.0f));
		assertEquals(Math.sin(Math.toRadians(10.0)), Math.abs(forward.x), 1e-5);
		assertEquals(0.0f, forward.y, 1e-5f);
	}
}
