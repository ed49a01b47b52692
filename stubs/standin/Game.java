// Stand-in for the game: it loads the mods named in fabric.mod.json, ticks 20 times a second and takes
// a player's commands from standard input (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.Widget;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public class Game {
	private static final class_310 client = class_310.method_1551();
	private static final class_332 silent = new class_332(new PrintStream(OutputStream.nullOutputStream()));

	public static void main(String[] args) throws Exception {
		load();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		// Unlike the game's steady 20 ticks a second, no tick runs while a command is handled, and
		// a tick only follows a 50 ms poll that got no line.
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				tick();
			} else {
				command(line);
			}
		}
	}

	/** Calls the client entry point of each class named in fabric.mod.json, as the loader does; the player is in a world. */
	public static void load() throws Exception {
		try (Reader json = new InputStreamReader(Game.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			// Only plain class names are read here, while the Fabric loader also accepts object
			// entries and "Class::member" references, which this would fail on.
			for (JsonElement entry : JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
			}
		}
		client.field_1724 = new class_310.Player();
	}

	static void tick() {
		for (Runnable task; (task = client.tasks.poll()) != null; ) {
			task.run();
		}
		ClientTickEvents.END_CLIENT_TICK.all.forEach(listener -> listener.onEndTick(client));
		if (client.screen != null) {
			client.screen.method_25394(silent, 0, 0, 0);
		}
	}

	public static void command(String line) throws InterruptedException {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		class_437 screen = client.screen;
		switch (words[0]) {
			case "chat" -> ClientReceiveMessageEvents.CHAT.all.forEach(listener ->
					listener.onReceiveChatMessage(class_2561.method_43470(rest), null, null, null, Instant.now()));
			case "game" -> ClientReceiveMessageEvents.GAME.all.forEach(listener ->
					listener.onReceiveGameMessage(class_2561.method_43470(rest), false));
			case "key" -> KeyBindingHelper.KEYS.stream().filter(key -> key.code == Integer.parseInt(rest)).forEach(class_304::press);
			case "click" -> {
				String[] numbers = rest.split(" ");
				for (Widget child : screen == null ? List.<Widget>of() : screen.children) {
					if (child.method_25402(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), 0)) {
						screen.focused = child instanceof class_342 field ? field : null;
						break;
					}
				}
			}
			case "type" -> {
				if (screen != null && screen.focused != null && screen.focused.editable) {
					// Appends the whole string at the end through the field's setter, unlike the
					// game, which inserts typed characters at the cursor.
					screen.focused.method_1852(screen.focused.method_1882() + rest);
				}
			}
			case "scroll" -> {
				if (screen != null) {
					screen.method_25401(screen.field_22789 / 2.0, screen.field_22790 / 2.0, 0, Double.parseDouble(rest));
				}
			}
			case "wait" -> {
				for (long end = System.currentTimeMillis() + Long.parseLong(rest); System.currentTimeMillis() < end; ) {
					tick();
					Thread.sleep(50);
				}
			}
			case "show" -> {
				if (screen == null) {
					System.out.println("no screen");
				} else {
					screen.method_25394(new class_332(System.out), 0, 0, 0);
				}
			}
			case "quit" -> System.exit(0);
			default -> System.out.println("unknown command: " + line);
		}
	}
}
