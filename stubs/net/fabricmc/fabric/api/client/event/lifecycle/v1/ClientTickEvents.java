// Stand-in for the Fabric API's tick event: the game stand-in calls each listener at the end of every tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.minecraft.class_310;
import standin.Listeners;

public final class ClientTickEvents {
	public static final Listeners<EndTick> END_CLIENT_TICK = new Listeners<>();

	public interface EndTick {
		void onEndTick(class_310 client);
	}
}
