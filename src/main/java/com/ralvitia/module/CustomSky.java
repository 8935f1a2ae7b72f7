/*
 * Public fields that Gson fills from the customSky section of the config, keeping these defaults
 * for anything the file lacks. The getters return the fields unchanged. tintColor is ARGB, opaque
 * white by default.
 */
package com.ralvitia.module;

import com.ralvitia.LarpConfig;
import com.ralvitia.ThemePreset;

// Nebula sky settings; speeds are per second, rotation in degrees
public final class CustomSky extends Module {
	public ThemePreset theme = ThemePreset.NEBULA;
	public float driftSpeed = 0.01f;
	public float rotationSpeed = 1.0f;
	public float density = 0.6f;
	public float scale = 1.0f;
	public float brightness = 1.0f;
	public float contrast = 1.0f;
	public float saturation = 1.0f;
	public float detail = 0.5f;
	public boolean stars = true;
	public float starDensity = 0.5f;
	public float starBrightness = 1.0f;
	public int tintColor = 0xFFFFFFFF;

	/**
	 * Looked up on every call and never cached, because LarpConfig.load swaps the whole config
	 * object and a held CustomSky would go stale. LarpClient.renderSky calls it each frame.
	 */
	public static CustomSky getInstance() {
		return LarpConfig.get().customSky;
	}

	public ThemePreset getThemePreset() {
		return theme;
	}

	public float getDriftSpeed() {
		return driftSpeed;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public float getDensity() {
		return density;
	}

	public float getScale() {
		return scale;
	}

	public float getBrightness() {
		return brightness;
	}

	public float getContrast() {
		return contrast;
	}

	public float getSaturation() {
		return saturation;
	}

	public float getDetail() {
		return detail;
	}

	public boolean isStarsEnabled() {
		return stars;
	}

	public float getStarDensity() {
		return starDensity;
	}

	public float getStarBrightness() {
		return starBrightness;
	}

	public int getTintColor() {
		return tintColor;
	}
}
