// Stand-in for Minecraft's resource texture (class_1049): reads an image and uploads it to the GPU device.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1049 implements AutoCloseable {
	private final class_2960 id;
	private GpuTexture texture;

	public class_1049(class_2960 id) { this.id = id; }

	public BufferedImage method_65809(class_3300 resources) throws IOException {
		try (InputStream in = resources.open(id)) {
			BufferedImage image = ImageIO.read(in);
			if (image == null) throw new IOException("Not an image: " + id);
			return image;
		}
	}

	public void method_65857(BufferedImage image) { texture = new GpuTexture(id.toString(), image.getWidth(), image.getHeight()); }

	public GpuTexture method_71659() { return texture; }

	@Override public void close() { if (texture != null) texture.close(); }
}
