// Stand-in for the Fabric API event of an incoming game chat message (the text and whether it is an overlay).
package net.fabricmc.fabric.api.client.message.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
	public static final Event<BiConsumer<class_2561, Boolean>> GAME = new Event<>();
}
