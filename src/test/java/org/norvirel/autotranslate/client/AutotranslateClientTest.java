package org.norvirel.autotranslate.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.Widget;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.TranslationServer;

/** Plays the mod's jobs through the game stand-in, against the translation stand-in on 127.0.0.1. */
class AutotranslateClientTest {
	// Translation Screen children, in the order the mod adds them.
	static final int HISTORY = 0, SOURCE = 1, INPUT = 2, TARGET = 3, OUTPUT = 4, TRANSLATE = 5, COPY = 6, SEND = 7;
	static final class_310 client = class_310.method_1551();
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void load() throws Exception {
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		System.setProperty("autotranslate.url", "http://127.0.0.1:" + TranslationServer.start(0).getPort() + "/get");
		Game.load();
	}

	static void run(String... commands) throws InterruptedException {
		for (String command : commands) {
			Game.command(command);
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Tries up to 100 times with a 50 ms wait between tries, about five seconds plus tick
		// time, and returns quietly on timeout, so the assertion that follows is what fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			run("wait 50");
		}
	}

	static class_437 screen() {
		return client.screen;
	}

	static Widget child(int index) {
		return screen().children.get(index);
	}

	static String label(int index) {
		return child(index).label.getString();
	}

	static String text(int index) {
		return ((class_342) child(index)).method_1882();
	}

	static void click(int index) throws InterruptedException {
		// Widget.method_25402 counts x and y as inside, so clicking one pixel in from the top-left
		// corner hits even a small widget.
		run("click " + (child(index).x + 1) + " " + (child(index).y + 1));
	}

	static void openTranslationScreen(String source, String target) throws InterruptedException {
		// 297 is the GLFW code for F8, and the 60 ms wait runs at least one tick, so the
		// registered tick listener sees the press.
		run("key 297", "wait 60");
		// Each click moves the button on by one language, so the wanted name must be at most 12
		// steps away or the loop stops on whatever is shown.
		for (int i = 0; i < 12 && !label(SOURCE).equals(source); i++) {
			click(SOURCE);
		}
		for (int i = 0; i < 12 && !label(TARGET).equals(target); i++) {
			click(TARGET);
		}
	}

	static String translate(String text) throws InterruptedException {
		openTranslationScreen("English", "Español");
		click(INPUT);
		// Game.command splits only at the first space, so text with spaces is typed whole into the
		// focused input field.
		run("type " + text);
		click(TRANSLATE);
		waitFor(() -> !text(OUTPUT).isEmpty());
		return text(OUTPUT);
	}

	static void openHistory(String... messages) throws InterruptedException {
		for (String message : messages) {
			// An empty string still sends a chat message with empty text.
			run("chat " + message);
		}
		openTranslationScreen("English", "Español");
		click(HISTORY);
		run("wait 60");
	}

	@Test
	void loadRegistersF8AndTheListeners() {
		assertEquals(297, KeyBindingHelper.KEYS.get(0).code);
		assertEquals(1, ClientReceiveMessageEvents.CHAT.all.size());
		assertEquals(1, ClientReceiveMessageEvents.GAME.all.size());
		assertEquals(1, ClientTickEvents.END_CLIENT_TICK.all.size());
	}

	@Test
	void f8OpensTheTranslationScreen() throws InterruptedException {
		run("key 297", "wait 60");
		assertEquals("Translation Screen", screen().field_22785.getString());
	}

	@Test
	void historyKeepsTheNewest50AndSkipsEmptyMessages() throws InterruptedException {
		// Sends 51 messages, 0 to 50, alternating chat for even numbers and game for odd ones, so
		// both listeners feed one history and anything left by earlier tests is pushed out.
		for (int i = 0; i <= 50; i++) {
			run((i % 2 == 0 ? "chat" : "game") + " message " + i);
		}
		openHistory("");
		// The expected count is the 50 message rows plus the Close button, which shows that the
		// empty message from openHistory was skipped.
		assertEquals(50 + 1, screen().children.size()); // and "Close"
		// Newest first, so message 0 is the one dropped.
		assertEquals("message 50", label(0));
		assertEquals("message 1", label(49));
	}

	@Test
	void translateShowsTheAnswerAndSendsNothingForEmptyInput() throws InterruptedException {
		openTranslationScreen("English", "Español");
		out.reset();
		click(TRANSLATE);
		assertEquals("hola mundo", translate("hello world"));
		assertEquals(1, out.toString(StandardCharsets.UTF_8).split("langpair=").length - 1);
	}

	@Test
	void anAnswerOtherThan200LeavesTheTranslation() throws InterruptedException {
		translate("hello");
		click(SOURCE); // Español: es|es
		out.reset();
		click(TRANSLATE);
		waitFor(() -> out.toString(StandardCharsets.UTF_8).contains("403"));
		// Extra ticks give a late update the chance to overwrite the earlier "hola" before it is
		// checked.
		run("wait 300");
		assertEquals("hola", text(OUTPUT));
	}

	@Test
	void failuresShowTheirMessage() throws InterruptedException {
		run("key 297", "wait 60");
		AutotranslateClient.TranslationScreen translationScreen = (AutotranslateClient.TranslationScreen) screen();
		IOException[] failures = {new SocketTimeoutException(), new UnknownHostException(), new ConnectException(), new IOException("broken pipe")};
		String[] messages = {
				"Translation server timeout. Please try again later.",
				"Could not find translation server. Check your internet connection.",
				"Could not connect to translation server. Server might be unavailable.",
				"Translation error: broken pipe"};
		for (int i = 0; i < failures.length; i++) {
			translationScreen.handleTranslationError(failures[i]);
			run("wait 60");
			assertEquals(messages[i], text(OUTPUT));
		}
	}

	@Test
	void languageButtonsWrapFromKoreanToRussianAndHoldForTheNextScreen() throws InterruptedException {
		openTranslationScreen("한국어", "English");
		// One click after 한국어 gives Русский, and the second F8 shows that the choice outlives the
		// screen.
		click(SOURCE);
		assertEquals("Русский", label(SOURCE));
		run("key 297", "wait 60");
		assertEquals("Русский", label(SOURCE));
		assertEquals("English", label(TARGET));
	}

	@Test
	void copyPutsTheTranslationOnTheClipboard() throws InterruptedException {
		openTranslationScreen("English", "Español");
		client.field_1774.clipboard = "before";
		// With no translation yet, Copy must leave the clipboard holding "before".
		click(COPY);
		assertEquals("before", client.field_1774.clipboard);
		translate("friend");
		click(COPY);
		assertEquals("amigo", client.field_1774.clipboard);
	}

	@Test
	void sendToChatSendsTheTranslationAsThePlayer() throws InterruptedException {
		openTranslationScreen("English", "Español");
		client.field_1724.field_3944.sent = null;
		click(SEND);
		assertNull(client.field_1724.field_3944.sent);
		translate("good day");
		class_310.Player player = client.field_1724;
		// With no player, Send must do nothing and not throw, and the player is put back before
		// the next click.
		client.field_1724 = null;
		click(SEND);
		client.field_1724 = player;
		assertNull(player.field_3944.sent);
		click(SEND);
		assertEquals("buen día", player.field_3944.sent);
		// Typed, this is 30 copies of "hello world" joined by single spaces, which is 359
		// characters.
		translate("hello world ".repeat(30).trim()); // "hola mundo" 30 times: 329 characters
		click(SEND);
		// Only the first 256 characters are sent: 23 whole copies of "hola mundo " are 253
		// characters, then "hol".
		assertEquals("hola mundo ".repeat(24).substring(0, 256), player.field_3944.sent);
	}

	@Test
	void historyScreenCutsLongLabelsScrollsWithinItsBoundsAndCloses() throws InterruptedException {
		for (int i = 0; i < 48; i++) {
			run("chat filler " + i);
		}
		// With the 48 fillers this makes 50 rows, and the 41 y's are newest, so they are row 0.
		openHistory("x".repeat(40), "y".repeat(41));
		// A label of 41 characters is cut to 37 plus "...", while the 40 x's stay whole.
		assertEquals("y".repeat(37) + "...", label(0));
		assertEquals("x".repeat(40), label(1));
		run("scroll 100", "wait 60"); // wheel up: back to the top
		assertEquals(40, child(0).y);
		// At the top, row 18 at y 436 is shown and row 19 at y 458 is hidden.
		assertTrue(child(18).field_22764);
		assertFalse(child(19).field_22764);
		run("scroll -100", "wait 60");
		// 50 rows of 22 in a 480 high screen scroll at most 50 * 22 - 480 + 100 = 720.
		assertEquals(40 + 49 * 22 - 720, child(49).y);
		assertFalse(child(0).field_22764);
		assertTrue(child(49).field_22764);
		// Child 50 is the Close button, and closing clears the client's screen.
		click(50);
		assertNull(screen());
	}

	@Test
	void clickOnAMessageTranslatesTheWholeMessage() throws InterruptedException {
		String message = "hello friend hello world hello friend hello world";
		openHistory(message);
		// The 49-character message would be cut as a label, but the click must put all of it into
		// the input field.
		click(0);
		waitFor(() -> !text(OUTPUT).isEmpty());
		assertEquals(message, text(INPUT));
		assertEquals("hola amigo hola mundo hola amigo hola mundo", text(OUTPUT));
	}
}
