// Stand-in for Minecraft's camera (class_4184): position, look and the entity it follows.
package net.minecraft;

public final class class_4184 {
	public float yaw, pitch;
	public class_243 pos = new class_243(0.0, 0.0, 0.0);
	public Object entity;

	public float method_19330() { return yaw; }

	public float method_19329() { return pitch; }

	public Object method_19331() { return entity; }
}
