/*
 * DurationHistory(3) holds at most three timed actions. The tests cover four cases: draining due
 * actions in order, refusing offers past capacity or during a drain, dropping the rest once the
 * supplier reports false, and clearing everything after an action throws.
 */
package com.ralvitia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DurationHistoryTest {
	private final List<String> ran = new ArrayList<>();
	private final DurationHistory history = new DurationHistory(3);

	@Test
	void drainRunsDueActionsInOrderAndKeepsTheRest() {
		// Due at 100, 200 and 900; draining at 200 runs the first two in offer order, which shows
		// that actions due at or before the drain time run.
		assertTrue(history.offer(0, 100, () -> ran.add("a")));
		assertTrue(history.offer(0, 200, () -> ran.add("b")));
		assertTrue(history.offer(0, 900, () -> ran.add("c")));
		// A fourth offer is refused once three are held.
		assertFalse(history.offer(0, 0, () -> ran.add("over capacity")));
		history.drain(200, false, () -> true);
		assertEquals(List.of("a", "b"), ran);
		assertEquals(1, history.size());
		// Passing true runs what is left even though 900 is later than 200.
		history.drain(200, true, () -> true);
		assertEquals(List.of("a", "b", "c"), ran);
	}

	@Test
	void offerIsRefusedWhileDraining() {
		// The action tries to offer during the drain; that inner offer returns false and its
		// result is recorded as "false".
		history.offer(0, 0, () -> ran.add(String.valueOf(history.offer(0, 0, () -> {}))));
		history.drain(0, false, () -> true);
		assertEquals(List.of("false"), ran);
		assertFalse(history.isDraining());
	}

	@Test
	void restIsDroppedOnceTheSinkStops() {
		history.offer(0, 0, () -> ran.add("a"));
		history.offer(0, 0, () -> ran.add("b"));
		// After "a" runs the supplier turns false, and "b" is discarded rather than kept for a
		// later drain.
		history.drain(0, false, () -> ran.isEmpty());
		assertEquals(List.of("a"), ran);
		assertEquals(0, history.size());
	}

	@Test
	void throwingActionClearsTheQueue() {
		// The exception reaches the caller, and the queue is still emptied and the draining flag
		// cleared.
		history.offer(0, 0, () -> { throw new IllegalStateException("boom"); });
		history.offer(0, 0, () -> ran.add("b"));
		assertThrows(IllegalStateException.class, () -> history.drain(0, false, () -> true));
		assertEquals(0, history.size());
		assertFalse(history.isDraining());
	}
}
