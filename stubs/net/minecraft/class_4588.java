// Stand-in for Minecraft's vertex consumer (class_4588): takes positions through a pose matrix.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
	class_4588 method_22918(Matrix4f pose, float x, float y, float z);
}
