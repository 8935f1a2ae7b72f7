/*
 * Keeps a fixed ring of 4096 slots in parallel arrays. tick writes 64 new droplets at next on
 * every call and wraps around. The getters work out a droplet's position for a given time from its
 * origin, start velocity and age under constant gravity, so nothing is stepped per tick. When the
 * player is missing or the effect is off, count drops to 0.
 */
package com.ralvitia;

import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_746;

// Droplets emitted around the local player while the water effect is on. Each falls from where and
// when it was emitted; positions are in world coordinates, times in AnimationClock seconds.
public final class VolumetricWaterEngine {
	/**
	 * Package-private, so other classes in the package can size their own per-droplet storage to
	 * match.
	 */
	static final int maxDroplets = 4096;
	private static final int dropletsPerTick = 64;
	private static final double spread = 8.0;
	/**
	 * Blocks per second squared, to match ages in seconds.
	 */
	private static final double gravity = 9.8;
	private static final double radius = 0.05;
	/**
	 * Three doubles per slot, x, y and z at slot times 3; velocities uses the same layout.
	 */
	private static final double[] origins = new double[maxDroplets * 3];
	private static final double[] velocities = new double[maxDroplets * 3];
	private static final float[] emittedAt = new float[maxDroplets];
	private static final Random random = new Random();
	private static int count;
	private static int next;

	private VolumetricWaterEngine() {}

	// Called every client tick; the oldest droplets are replaced once all 4096 are in use
	public static void tick() {
		class_746 player = class_310.method_1551().field_1724;
		if (player == null || !WetReflectionEffect.isEnabled()) {
			count = 0;
			return;
		}
		float now = AnimationClock.getTime();
		for (int i = 0; i < dropletsPerTick; i++) {
			int slot = next * 3;
			// Each droplet starts within 4 blocks of the player on x and z, and between 2 and 4
			// blocks above on y.
			origins[slot] = player.method_23317() + (random.nextDouble() - 0.5) * spread;
			origins[slot + 1] = player.method_23318() + 2.0 + random.nextDouble() * 2.0;
			origins[slot + 2] = player.method_23321() + (random.nextDouble() - 0.5) * spread;
			velocities[slot] = random.nextGaussian() * 0.2;
			// Starts moving down at up to 2 blocks per second, with a small Gaussian sideways
			// drift on x and z.
			velocities[slot + 1] = -random.nextDouble() * 2.0;
			velocities[slot + 2] = random.nextGaussian() * 0.2;
			emittedAt[next] = now;
			// After slot 4095 the ring wraps to 0 and overwrites the oldest droplets, taking 64
			// calls to go once round.
			next = (next + 1) % maxDroplets;
			// Stops growing at 4096 once the ring is full.
			count = Math.min(count + 1, maxDroplets);
		}
	}

	public static int getDropletCount() {
		return count;
	}

	/**
	 * index must be below 4096, or the array read throws.
	 */
	public static double getDropletX(int index, float time) {
		return origins[index * 3] + velocities[index * 3] * age(index, time);
	}

	public static double getDropletY(int index, float time) {
		double age = age(index, time);
		// A droplet emitted at 10.0 s at y 66 with vertical speed -1 is, at 10.5 s, at 66 - 0.5 -
		// 0.5·9.8·0.25 = 64.275.
		return origins[index * 3 + 1] + velocities[index * 3 + 1] * age - 0.5 * gravity * age * age;
	}

	public static double getDropletZ(int index, float time) {
		return origins[index * 3 + 2] + velocities[index * 3 + 2] * age(index, time);
	}

	public static double getDropletRadius() {
		return radius;
	}

	private static double age(int index, float time) {
		// A time before the droplet's emission gives age 0, so the droplet stays at its origin
		// instead of moving backward.
		return Math.max(0.0, time - emittedAt[index]);
	}
}
