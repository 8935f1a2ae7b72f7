// Stand-in for Minecraft's vertex formats (class_290): the empty format of full-screen passes.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
	public static final VertexFormat field_60033 = new VertexFormat();
}
