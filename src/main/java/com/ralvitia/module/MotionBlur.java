/*
 * Each setting is wrapped in Setting and changed by assigning a new one, as GameTest does.
 * isRuntimeActive returns exactly what isEnabled returns. GameTest shows that a null quality makes
 * the effect fail and stay off.
 */
package com.ralvitia.module;

import com.ralvitia.LarpConfig;

// Motion blur settings; mode is "Classic" (accumulated history) or "Streaks"
public final class MotionBlur extends Module {
	public Setting<Double> shutter = new Setting<>(1.0);
	public Setting<String> mode = new Setting<>("Classic");
	public Setting<Double> intensity = new Setting<>(100.0);
	public Setting<String> quality = new Setting<>("Medium");

	public static MotionBlur getInstance() {
		return LarpConfig.get().motionBlur;
	}

	public boolean isRuntimeActive() {
		return isEnabled();
	}
}
