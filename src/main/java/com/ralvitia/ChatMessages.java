/*
 * Drops the message without error while class_310.method_1551().field_1724 is null; the overlay
 * flag is passed straight through to method_7353.
 */
package com.ralvitia;

import net.minecraft.class_2561;
import net.minecraft.class_746;
import net.minecraft.class_310;

public final class ChatMessages {
	private ChatMessages() {}

	// Shows the text to the local player, in chat or above the hotbar
	public static void sendMessage(class_2561 text, boolean overlay) {
		class_746 player = class_310.method_1551().field_1724;
		if (player != null) player.method_7353(text, overlay);
	}
}
