/*
 * Each preset holds two opaque ARGB colours with alpha 0xFF, read through zenith() and horizon();
 * CustomSky holds one, NEBULA by default.
 */
package com.ralvitia;

// Sky colour pairs (ARGB) from the zenith to the horizon
public enum ThemePreset {
	NEBULA(0xFF140A2E, 0xFF6B2F8A),
	AURORA(0xFF06182B, 0xFF2FA38A),
	SUNSET(0xFF1B1446, 0xFFE0704A);

	private final int zenith;
	private final int horizon;

	ThemePreset(int zenith, int horizon) {
		this.zenith = zenith;
		this.horizon = horizon;
	}

	public int zenith() {
		return zenith;
	}

	public int horizon() {
		return horizon;
	}
}
