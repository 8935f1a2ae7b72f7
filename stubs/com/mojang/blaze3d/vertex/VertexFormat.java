// Stand-in for blaze3d's vertex format and its draw modes (class_5596).
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
	public enum class_5596 { field_27379 }
}
