/*
 * Both values are compile-time constants, so Java inlines them into the classes that read them,
 * and those classes must be recompiled to see a change.
 */
package com.ralvitia;

// Versions sent with bug reports; LARP_VERSION matches fabric.mod.json
public final class BuildMetadata {
	public static final String MINECRAFT_VERSION = "1.21.11";
	public static final String LARP_VERSION = "1.0.0";

	private BuildMetadata() {}
}
