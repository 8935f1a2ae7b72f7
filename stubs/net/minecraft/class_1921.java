// Stand-in for Minecraft's render layer (class_1921): a name and a texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
	@Override public String toString() { return name + "(" + texture + ")"; }
}
