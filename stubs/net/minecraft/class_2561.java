// Stand-in for Minecraft's chat text (class_2561): a literal string with an optional colour.
package net.minecraft;

public class class_2561 {
	private final String string;
	private class_124 color;

	private class_2561(String string) { this.string = string; }

	public static class_2561 method_43470(String string) { return new class_2561(string); }

	public class_2561 method_27692(class_124 color) { this.color = color; return this; }

	public String getString() { return string; }

	@Override public String toString() { return color == null ? string : "(" + color.colorName + ") " + string; }
}
