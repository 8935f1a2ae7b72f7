// Stand-in for Minecraft's client (class_310): the local player, the world, the camera, the options,
// an 854x480 main render target, the resource manager and the queue of work for the game thread.
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class class_310 {
	private static final class_310 instance = new class_310();

	public class_746 field_1724 = new class_746();
	public class_638 field_1687 = new class_638();
	public final class_757 field_1773 = new class_757();
	public final class_315 field_1690 = new class_315();
	private final class_276 mainTarget = new class_6367("Main", 854, 480, true);
	private final class_3300 resourceManager = new class_3300();
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static class_310 method_1551() { return instance; }

	public void execute(Runnable task) { tasks.add(task); }

	// Runs the queued work; the game calls it on its own thread every tick
	public void runTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
	}

	public class_276 method_1522() { return mainTarget; }

	public class_3300 method_1478() { return resourceManager; }
}
