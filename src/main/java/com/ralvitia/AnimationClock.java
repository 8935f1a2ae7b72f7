/*
 * Sets its zero point once, when the class initialises, and getTime divides the nanoseconds
 * elapsed since then by one billion.
 */
package com.ralvitia;

// Seconds since the clock started
public final class AnimationClock {
	private static final long startNanos = System.nanoTime();

	private AnimationClock() {}

	public static float getTime() {
		return (System.nanoTime() - startNanos) / 1_000_000_000.0f;
	}
}
