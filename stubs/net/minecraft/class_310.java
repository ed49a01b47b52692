// Stand-in for the game client: its screen, its task queue, and what the mod reaches through it.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public final Mouse field_1729 = new Mouse();
	public final TextRenderer field_1772 = new TextRenderer();
	public final Keyboard field_1774 = new Keyboard();
	public Player field_1724;
	public class_437 screen;
	public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static class_310 method_1551() {
		return INSTANCE;
	}

	/** Queues a task for the game thread, which runs it on a later tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void method_1507(class_437 screen) {
		this.screen = screen;
		if (screen != null) {
			// The window is 640x480.
			screen.field_22789 = 640;
			screen.field_22790 = 480;
			screen.field_22793 = field_1772;
			screen.method_25426();
		}
	}

	public static class Mouse {
		/** Clicks come whole between ticks, so no button is held while a frame is drawn. */
		public boolean method_1608() {
			return false;
		}
	}

	public static class TextRenderer {
	}

	public static class Keyboard {
		public String clipboard = "";

		public void method_1455(String text) {
			clipboard = text;
			System.out.println("clipboard: " + text);
		}
	}

	public static class Player {
		public final Connection field_3944 = new Connection();
	}

	public static class Connection {
		public String sent;

		public void method_45729(String message) {
			sent = message;
			System.out.println("sent to chat: " + message);
		}
	}
}
