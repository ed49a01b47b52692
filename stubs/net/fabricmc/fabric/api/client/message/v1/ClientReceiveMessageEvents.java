// Stand-in for the Fabric API's message events: the game stand-in calls the listeners when a chat or game message arrives.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.minecraft.class_2561;
import standin.Listeners;

public final class ClientReceiveMessageEvents {
	public static final Listeners<Chat> CHAT = new Listeners<>();
	public static final Listeners<Game> GAME = new Listeners<>();

	public interface Chat {
		void onReceiveChatMessage(class_2561 message, Object signedMessage, Object sender, Object params, Instant timestamp);
	}

	public interface Game {
		void onReceiveGameMessage(class_2561 message, boolean overlay);
	}
}
