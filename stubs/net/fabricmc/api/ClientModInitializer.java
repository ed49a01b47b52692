// Stand-in for the Fabric loader's client entry point: the game stand-in calls it on each mod it loads.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
