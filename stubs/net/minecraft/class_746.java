// Stand-in for Minecraft's local player (class_746): position, look, motion, gliding, and chat
// shown to it (printed).
package net.minecraft;

public final class class_746 {
	public double x, y = 80.0, z;
	public float yaw, pitch;
	public class_243 velocity = new class_243(0.0, 0.0, 0.0);
	public boolean gliding;

	public double method_23317() { return x; }

	public double method_23318() { return y; }

	public double method_23321() { return z; }

	public float method_36454() { return yaw; }

	public float method_36455() { return pitch; }

	public class_243 method_18798() { return velocity; }

	public boolean method_6128() { return gliding; }

	public void method_7353(class_2561 message, boolean overlay) { System.out.println((overlay ? "[action bar] " : "[chat] ") + message); }
}
