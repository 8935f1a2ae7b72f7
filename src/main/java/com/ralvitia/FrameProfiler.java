/*
 * Callers keep the value that start returns and hand it back to end with a label. end logs the gap
 * in whole microseconds, cut down by integer division, so 1999 ns logs as 1 µs.
 */
package com.ralvitia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Times a piece of a frame and logs it at debug level
public final class FrameProfiler {
	private static final Logger logger = LoggerFactory.getLogger("Larp/Profiler");

	private FrameProfiler() {}

	public static long start() {
		return System.nanoTime();
	}

	public static void end(String name, long start) {
		logger.debug("{} took {} µs", name, (System.nanoTime() - start) / 1000L);
	}
}
