/*
 * Holds up to two class_6367 targets sized to the scene divided by a scale factor. ensureSize
 * compares the wanted size with primary's field_1482 and field_1481 and rebuilds on any mismatch.
 * Callers must call ensureSize each frame before reading primary or secondary, and call close when
 * they are done with them.
 */
package com.ralvitia;

import net.minecraft.class_6367;

// Scene-sized render targets made on first use and remade when the size changes
public final class BloomFramebuffers {
	public enum Format { RGBA8, RGBA16_FLOAT }

	// BLUR needs primary and secondary, COLOR only primary
	public enum Usage { BLUR, COLOR }

	private final Format format;
	public class_6367 primary;
	public class_6367 secondary;

	public BloomFramebuffers() {
		this(Format.RGBA8);
	}

	public BloomFramebuffers(Format format) {
		this.format = format;
	}

	/**
	 * Integer division, floored at 1: 1920 by 1080 at scale 4 gives 480 by 270, and a width of 3
	 * at scale 4 gives 1. A scale of 0 throws ArithmeticException. After a resize only primary is
	 * rebuilt, plus secondary for BLUR. A secondary built earlier for BLUR is kept when later
	 * calls ask for COLOR.
	 */
	public void ensureSize(int width, int height, int scale, Usage usage) {
		int scaledWidth = Math.max(1, width / scale);
		int scaledHeight = Math.max(1, height / scale);
		if (primary != null && (primary.field_1482 != scaledWidth || primary.field_1481 != scaledHeight)) close();
		if (primary == null) primary = create("primary", scaledWidth, scaledHeight);
		if (usage == Usage.BLUR && secondary == null) secondary = create("secondary", scaledWidth, scaledHeight);
	}

	private class_6367 create(String name, int width, int height) {
		// The label carries the format's enum name, for example "Larp primary RGBA8".
		return new class_6367("Larp " + name + " " + format, width, height, false);
	}

	/**
	 * Calls method_1238 on each target, then drops both references, so a second call does nothing
	 * and the next ensureSize builds fresh targets.
	 */
	public void close() {
		if (primary != null) primary.method_1238();
		if (secondary != null) secondary.method_1238();
		primary = null;
		secondary = null;
	}
}
