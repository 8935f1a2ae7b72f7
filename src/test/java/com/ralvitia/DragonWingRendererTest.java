/*
 * Checks three things: how computeWingPose clamps its inputs and treats boost, how applyPose
 * mirrors the right wing, and which render layer a colour's alpha selects.
 */
package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import com.ralvitia.DragonWingRenderer.WingPose;

import net.minecraft.class_630;

import org.junit.jupiter.api.Test;

class DragonWingRendererTest {
	@Test
	void inputsAreClampedAndFullBoostGivesTheFixedPose() {
		// Turn 5, pull-up -2, pitch 3 and boost -1 give the same pose as 1, 0, 1 and 0, so these
		// inputs are clamped to 0 through 1.
		assertEquals(DragonWingRenderer.computeWingPose(1.0f, 1.0f, 0.0f, 1.0f, 0.0f), DragonWingRenderer.computeWingPose(1.0f, 5.0f, -2.0f, 3.0f, -1.0f));
		WingPose boosted = DragonWingRenderer.computeWingPose(0.5f, 0.3f, 0.2f, 0.1f, 1.0f);
		// With boost at 1, different turn, pull-up and pitch values give the same pose. The 0.2
		// and 0.1 below are therefore fixed numbers, not these inputs: -1.48353 - 0.87758·0.02 ≈
		// -1.50108.
		assertEquals(boosted, DragonWingRenderer.computeWingPose(0.5f, 0.9f, 0.8f, 0.7f, 1.0f));
		assertEquals(Math.toRadians(-85.0) - Math.cos(0.5) * 0.2 * 0.1, boosted.wingX(), 1e-5);
	}

	@Test
	void applyPoseMirrorsTheRightWing() {
		DragonWingRenderer.WingModel model = DragonWingRenderer.WingModel.create();
		WingPose pose = DragonWingRenderer.computeWingPose(2.0f, 0.4f, 0.3f, 0.6f, 0.0f);
		model.applyPose(pose);
		// Side 1 is the left wing and -1 the right.
		class_630 left = model.getWing(1);
		class_630 right = model.getWing(-1);
		assertArrayEquals(new float[] {pose.wingX(), pose.wingY(), pose.wingZ()}, new float[] {left.field_3654, left.field_3675, left.field_3674});
		// The right wing keeps the X rotation and negates Y and Z; its tip's Z is negated the same
		// way.
		assertArrayEquals(new float[] {pose.wingX(), -pose.wingY(), -pose.wingZ()}, new float[] {right.field_3654, right.field_3675, right.field_3674});
		assertEquals(pose.tipZ(), left.method_32086("left_wing_tip").field_3674);
		assertEquals(-pose.tipZ(), right.method_32086("right_wing_tip").field_3674);
	}

	@Test
	void opaqueColorsUseTheSolidLayer() {
		// Alpha 0xFF selects the solid layer, and alpha 0x80 the translucent one.
		assertEquals("entity_solid", DragonWingRenderer.renderLayer(0xFFFFFFFF).name());
		assertEquals("entity_translucent", DragonWingRenderer.renderLayer(0x80FFFFFF).name());
	}
}
