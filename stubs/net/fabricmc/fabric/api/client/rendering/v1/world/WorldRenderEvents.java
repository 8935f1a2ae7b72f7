// Stand-in for the Fabric API world render events: the start of the main pass (the sky stage),
// after entities, and the end of the main pass.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	public static final Event<Consumer<WorldRenderContext>> START_MAIN = new Event<>();
	public static final Event<Consumer<WorldRenderContext>> AFTER_ENTITIES = new Event<>();
	public static final Event<Consumer<WorldRenderContext>> END_MAIN = new Event<>();
}
