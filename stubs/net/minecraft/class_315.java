// Stand-in for Minecraft's game options (class_315): the field of view option.
package net.minecraft;

public final class class_315 {
	private final class_7172<Integer> fov = new class_7172<>(70);

	public class_7172<Integer> method_41808() { return fov; }
}
