// Stand-in for Minecraft's render layer factory (class_12249): entity solid and translucent layers.
package net.minecraft;

public final class class_12249 {
	public static class_1921 method_75994(class_2960 texture) { return new class_1921("entity_solid", texture); }

	public static class_1921 method_76000(class_2960 texture) { return new class_1921("entity_translucent", texture); }
}
