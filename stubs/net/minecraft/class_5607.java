// Stand-in for Minecraft's textured model data (class_5607): builds the model's part tree.
package net.minecraft;

public interface class_5607 {
	class_630 method_32109();
}
