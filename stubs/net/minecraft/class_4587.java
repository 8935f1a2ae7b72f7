// Stand-in for Minecraft's matrix stack (class_4587).
package net.minecraft;

import java.util.ArrayDeque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_4587 {
	private final ArrayDeque<Matrix4f> stack = new ArrayDeque<>();

	public class_4587() { stack.push(new Matrix4f()); }

	public Matrix4f peek() { return stack.peek(); }

	public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

	public void method_22909() { stack.pop(); }

	public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

	public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }

	public void method_22907(Quaternionf rotation) { stack.peek().rotate(rotation); }
}
