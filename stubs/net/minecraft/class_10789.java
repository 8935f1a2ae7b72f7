// Stand-in for Minecraft's shader uniform kinds (class_10789).
package net.minecraft;

public enum class_10789 { field_60031 }
