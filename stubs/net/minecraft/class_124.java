// Stand-in for Minecraft's chat formatting colours (class_124): only the colour the mod uses.
package net.minecraft;

public enum class_124 {
	field_1060("green");

	public final String colorName;

	class_124(String colorName) { this.colorName = colorName; }
}
