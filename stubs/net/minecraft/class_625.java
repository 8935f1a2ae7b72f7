// Stand-in for Minecraft's ender dragon model (class_625): the body with both wings and their tips.
package net.minecraft;

import java.util.Map;

public final class class_625 {
	public static class_5607 method_62128() {
		return () -> new class_630(Map.of("body", new class_630(Map.of(
			"left_wing", new class_630(Map.of("left_wing_tip", new class_630(Map.of()))),
			"right_wing", new class_630(Map.of("right_wing_tip", new class_630(Map.of())))))));
	}
}
