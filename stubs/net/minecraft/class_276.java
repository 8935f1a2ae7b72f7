// Stand-in for Minecraft's render target (class_276): a colour texture and an optional depth texture.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_276 {
	public int field_1482, field_1481;
	private final GpuTexture color, depth;

	public class_276(String name, int width, int height, boolean useDepth) {
		field_1482 = width;
		field_1481 = height;
		color = new GpuTexture(name + " color", width, height);
		depth = useDepth ? new GpuTexture(name + " depth", width, height) : null;
	}

	public GpuTexture method_30277() { return color; }

	public GpuTexture method_30278() { return depth; }

	public GpuTexture method_71639() { return color; }

	public GpuTexture method_71640() { return depth; }

	public void method_1238() {
		color.close();
		if (depth != null) depth.close();
	}
}
