// Stand-in for Minecraft's client world (class_638).
package net.minecraft;

public final class class_638 {}
