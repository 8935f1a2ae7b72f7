// Stand-in for Minecraft's camera render state (class_12075): the camera position.
package net.minecraft;

public final class class_12075 {
	public class_243 field_63078 = new class_243(0.0, 0.0, 0.0);
}
