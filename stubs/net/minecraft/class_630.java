// Stand-in for Minecraft's model part (class_630): pivot, angles and children; rendering hands one
// vertex per part, at its pivot, to the consumer.
package net.minecraft;

import java.util.Map;

public final class class_630 {
	public float field_3657, field_3656, field_3655;
	public float field_3654, field_3675, field_3674;
	private final Map<String, class_630> children;

	public class_630(Map<String, class_630> children) { this.children = children; }

	public class_630 method_32086(String name) {
		class_630 child = children.get(name);
		// The game's model part throws NoSuchElementException for an unknown child name, but this
		// stub throws IllegalArgumentException.
		if (child == null) throw new IllegalArgumentException("No child with name: " + name);
		return child;
	}

	public void method_2851(float x, float y, float z) { field_3657 = x; field_3656 = y; field_3655 = z; }

	public void method_33425(float pitch, float yaw, float roll) { field_3654 = pitch; field_3675 = yaw; field_3674 = roll; }

	/**
	 * This stub ignores light, overlay and color, whereas the game's model part passes them on to
	 * every vertex it draws.
	 */
	public void method_22699(class_4587 matrices, class_4588 consumer, int light, int overlay, int color) {
		matrices.method_22903();
		matrices.method_46416(field_3657 / 16.0f, field_3656 / 16.0f, field_3655 / 16.0f);
		matrices.peek().rotateZYX(field_3674, field_3675, field_3654);
		consumer.method_22918(matrices.peek(), 0.0f, 0.0f, 0.0f);
		for (class_630 child : children.values()) child.method_22699(matrices, consumer, light, overlay, color);
		matrices.method_22909();
	}
}
