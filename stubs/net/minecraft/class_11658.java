// Stand-in for Minecraft's world render state (class_11658): the camera state of the frame.
package net.minecraft;

public final class class_11658 {
	public final class_12075 field_63082 = new class_12075();
}
