/*
 * Keeps a bounded first-in, first-out list of actions, each with a deadline, and runs them in
 * insertion order when drain is called. The draining flag makes offer and drain refuse to run
 * while a drain is in progress, so an action cannot add to or re-drain the queue it is running
 * from.
 */
package com.ralvitia;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.function.BooleanSupplier;

public final class DurationHistory {
	private final int capacity;
	private final ArrayDeque<ScheduledAction> entries = new ArrayDeque<>();
	private boolean draining;

	public DurationHistory(int capacity) {
		if (capacity < 1) throw new IllegalArgumentException("capacity");
		this.capacity = capacity;
	}

	public boolean offer(long startedAtMillis, long durationMillis, Runnable action) {
		if (durationMillis < 0) throw new IllegalArgumentException("duration");
		if (draining) {
			return false;
		}
		if (entries.size() >= capacity) {
			return false;
		}

		// The deadline is the start time plus the duration. The queue is not sorted by it, so
		// order is insertion order only.
		entries.addLast(new ScheduledAction(
			startedAtMillis + durationMillis,
			Objects.requireNonNull(action)
		));
		return true;
	}

	public int size() {
		return entries.size();
	}

	public boolean isDraining() {
		return draining;
	}

	public void clear() {
		entries.clear();
	}

	// Runs due actions in order while the sink accepts; drops the rest once it stops accepting
	public void drain(long nowMillis, boolean includeUnexpired, BooleanSupplier sink) {
		if (draining) {
			return;
		}
		draining = true;

		try {
			// The sink is checked before every action, so it can stop the run partway through.
			while (!entries.isEmpty() && sink.getAsBoolean()) {
				// The comparison is written as a subtraction. Because the queue is not sorted, an
				// unexpired head blocks later entries even when their deadlines have passed.
				// Example: entries due at 500 then 100, with now at 200, run neither.
				if (!includeUnexpired && nowMillis - entries.peekFirst().deadline() < 0) {
					break;
				}
				entries.removeFirst().action().run();
			}
			// Once the sink refuses, every remaining entry is dropped, including unexpired ones.
			if (!sink.getAsBoolean()) {
				entries.clear();
			}
		} catch (RuntimeException | Error exception) {
			entries.clear();
			throw exception;
		} finally {
			draining = false;
		}
	}

	private record ScheduledAction(long deadline, Runnable action) {}
}
