/*
 * Builds a client-side translation tool: a key registered in onInitializeClient opens
 * TranslationScreen, whose text is sent as an HTTP GET to a translation endpoint and whose answer
 * fills an output field. Received chat and game messages are collected by addMessageToHistory into
 * a newest-first list of at most 50, which MessageHistoryScreen shows as buttons that reopen
 * TranslationScreen with the chosen message already translating. The chosen language pair lives in
 * the static lastSourceLang, lastTargetLang and their indices, so each new TranslationScreen
 * starts with the last choice. Requests run asynchronously on OkHttp callback threads, and both
 * results and errors are handed back through execute on the object from class_310.method_1551()
 * before the output field is written.
 */
package org.norvirel.autotranslate.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * All state is static, so every screen instance reads and writes the same history and language
 * choices.
 */
@Environment(EnvType.CLIENT)
public class AutotranslateClient implements ClientModInitializer {
	/**
	 * Assigned in onInitializeClient before the tick listener that reads it is registered.
	 */
	private static class_304 translateKey;
	private static String lastChatMessage = "";
	private static boolean isChatTranslationEnabled = false;
	/**
	 * Shared by every translation request; connect, read and write each wait up to 30 seconds, and
	 * a timeout reaches handleTranslationError as a SocketTimeoutException.
	 */
	private static final OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build();
	/**
	 * Read once at class load from the autotranslate.url system property, falling back to the
	 * built-in endpoint; translateText appends "?q=" directly, so the value must not carry a query
	 * string of its own.
	 */
	private static final String TRANSLATE_URL = System.getProperty("autotranslate.url", "https://api.mymemory.translated.net/get");
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	// Поддерживаемые языки для перевода
	private static final String[] LANGUAGES = {"ru", "en", "es", "fr", "de", "it", "pt", "pl", "uk", "ja", "zh", "ko",};
	/**
	 * Parallel to LANGUAGES: index i names the code at index i, so both arrays must keep the same
	 * length and order, since screens show names by index but send codes.
	 */
	private static final String[] LANGUAGE_NAMES = {"Русский", "English", "Español", "Français", "Deutsch",
													"Italiano", "Português", "Polski", "Українська", "日本語", "中文", "한국어",};

	/**
	 * Button that toggles a list of the other languages below itself; the list is drawn and
	 * hit-tested inside method_48579 rather than built from separate widgets.
	 */
	@Environment(EnvType.CLIENT)
	private static class LanguageDropdownWidget extends class_4185 {
		private final String[] languages;
		private final String[] languageNames;
		/**
		 * Index into both arrays of the current choice; it is left out of the drawn list.
		 */
		private int selectedIndex;
		private final Consumer<String> onLanguageSelected;
		private boolean isOpen;

		public LanguageDropdownWidget(int x, int y, int width, int height,
								   String[] languages, String[] languageNames,
								   int initialIndex, Consumer<String> onLanguageSelected) {
			// languageNames[initialIndex] is read here, so initialIndex must lie inside the array;
			// the action given to the superclass is empty because selection happens while drawing.
			super(x, y, width, height, class_2561.method_43470(languageNames[initialIndex]),
					(button) -> {}, field_40754);
			this.languages = languages;
			this.languageNames = languageNames;
			this.selectedIndex = initialIndex;
			this.isOpen = false;
			this.onLanguageSelected = onLanguageSelected;
		}

		@Override
		public boolean method_25402(double mouseX, double mouseY, int button) {
			if (button == 0) { // Левый клик для открытия/закрытия списка
				isOpen = !isOpen;
				return true;
			} else if (button == 1 && isOpen) { // Правый клик для закрытия списка
				isOpen = false;
				return true;
			}
			// Reached for any button other than 0 or 1, and for button 1 while the list is closed.
			return super.method_25402(mouseX, mouseY, button);
		}

		@Override
		public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
			super.method_48579(context, mouseX, mouseY, delta);

			if (isOpen) {
				int dropdownY = method_46427() + method_25364();
				for (int i = 0; i < languageNames.length; i++) {
					if (i != selectedIndex) {
						// Rows skip the selected entry: with selectedIndex 2, entries 0 and 1 sit
						// at offsets 0 and 20, entry 2 is not drawn, and entry 3 moves up into
						// slot 2 at offset 40 instead of 60.
						int itemY = dropdownY + (i > selectedIndex ? i - 1 : i) * 20;
						
						// Проверяем, находится ли курсор над элементом и была ли нажата ЛКМ
						if (mouseX >= method_46426() && mouseX <= method_46426() + method_25368() &&
							mouseY >= itemY && mouseY <= itemY + 20) {
							context.method_25294(method_46426(), itemY, method_46426() + method_25368(), itemY + 20, 0x80000000);
							
							// Проверяем нажатие ЛКМ
							if (class_310.method_1551().field_1729.method_1608()) {
								selectedIndex = i;
								isOpen = false;
								this.method_25355(class_2561.method_43470(languageNames[i]));
								onLanguageSelected.accept(languages[i]);
							}
						}

						// Every non-selected row gets its text, hovered or not, 5 in from the
						// widget's left edge and 6 below the row top.
						context.method_25303(
								class_310.method_1551().field_1772,
								languageNames[i],
								method_46426() + 5,
								itemY + 6,
								0xFFFFFF
						);
					}
				}
			}
		}
	}

	/**
	 * Newest message sits at index 0; every MessageHistoryScreen rebuilds its buttons from this
	 * list when initialised.
	 */
	private static List<String> messageHistory = new ArrayList<>();
	private static final int MAX_HISTORY_SIZE = 50;

	/**
	 * Default pair is en to es; the two indices below must match these codes' positions in
	 * LANGUAGES, 1 and 2, or labels and requests would disagree.
	 */
	private static String lastSourceLang = "en";
	private static String lastTargetLang = "es";
	private static int lastSourceLangIndex = 1;  // английский
	private static int lastTargetLangIndex = 2;  // испанский

	@Override
	public void onInitializeClient() {
		translateKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.autotranslate.translate",
				class_3675.class_307.field_1668,
				297, // F8
				"category.autotranslate.main"
		));

		// Регистрируем обработчик сообщений чата
		ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, timestamp) -> {
			// Chat and game listeners feed the same history, so both kinds of message are
			// interleaved in arrival order.
			addMessageToHistory(message.getString());
		});

		// Регистрируем обработчик системных сообщений
		ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
			// The overlay flag is not checked, so messages with either value are stored.
			addMessageToHistory(message.getString());
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Keeps calling translateKey.method_1436 until it returns false, creating and passing
			// a new TranslationScreen for each true result.
			while (translateKey.method_1436()) {
				client.method_1507(new TranslationScreen());
			}
		});
	}

	/**
	 * Null and empty strings are ignored; duplicates are kept. Since one item is added per call,
	 * removing only the last item is enough: the 51st message pushes the oldest one out, keeping
	 * the size at MAX_HISTORY_SIZE.
	 */
	private static void addMessageToHistory(String message) {
		if (message != null && !message.isEmpty()) {
			lastChatMessage = message;
			messageHistory.add(0, message); // Добавляем новое сообщение в начало списка
			if (messageHistory.size() > MAX_HISTORY_SIZE) {
				messageHistory.remove(messageHistory.size() - 1);
			}
		}
	}

	@Environment(EnvType.CLIENT)
	private static class MessageHistoryScreen extends class_437 {
		private final List<MessageButton> messageButtons = new ArrayList<>();
		private double scrollAmount = 0;
		private static final int BUTTON_HEIGHT = 20;
		private static final int BUTTONS_PER_PAGE = 10;

		public MessageHistoryScreen() {
			super(class_2561.method_43470("Message History"));
		}

		@Override
		protected void method_25426() {
			super.method_25426();

			// Cleared so repeated calls leave no earlier buttons in messageButtons, whose list
			// positions drive the layout in method_25394.
			messageButtons.clear();

			// Создаем кнопки для каждого сообщения в истории
			for (int i = 0; i < messageHistory.size(); i++) {
				String message = messageHistory.get(i);
				// Labels longer than 40 characters are cut to 37 plus three dots, e.g. a
				// 50-character message shows 40 characters, while the button keeps the full text.
				// Initial y is 40 + i * 22, the same formula the render step reapplies with
				// scrolling.
				MessageButton button = new MessageButton(
						this.field_22789 / 2 - 150,
						40 + i * (BUTTON_HEIGHT + 2),
						300,
						BUTTON_HEIGHT,
						class_2561.method_43470(message.length() > 40 ? message.substring(0, 37) + "..." : message),
						message
				);
				messageButtons.add(button);
				method_37063(button);
			}

			// Кнопка "Закрыть"
			method_37063(class_4185.method_46430(
					class_2561.method_43470("Close"),
							button -> method_25419())
					.method_46434(this.field_22789 / 2 - 50, this.field_22790 - 30, 100, BUTTON_HEIGHT)
					.method_46431());
		}

		@Override
		public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
			// Each wheel unit moves 20, clamped to between 0 and content height minus field_22790
			// plus 100; for example 30 messages give 660, and with field_22790 at 400 the maximum
			// is 360, while a list that fits gives a maximum of 0.
			scrollAmount = Math.max(0, Math.min(scrollAmount - verticalAmount * 20,
					Math.max(0, messageButtons.size() * (BUTTON_HEIGHT + 2) - this.field_22790 + 100)));
			return true;
		}

		@Override
		public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
			this.method_25420(context, mouseX, mouseY, delta);

			// Обновляем позиции кнопок с учетом скролла
			for (MessageButton button : messageButtons) {
				int index = messageButtons.indexOf(button);
				// Positions are recomputed every frame from list position and scrollAmount, so the
				// y set at init holds only until the first render.
				button.method_46419((int) (40 + index * (BUTTON_HEIGHT + 2) - scrollAmount));

				// Скрываем кнопки, которые выходят за пределы видимой области
				button.field_22764 = button.method_46427() >= 30 && button.method_46427() <= this.field_22790 - 40;
			}

			context.method_27534(
					this.field_22793,
					this.field_22785,
					this.field_22789 / 2,
					20,
					0xFFFFFF
			);

			// Runs after repositioning so the children draw at their new y.
			super.method_25394(context, mouseX, mouseY, delta);
		}

		/**
		 * Button that carries the untruncated message behind a possibly shortened label.
		 */
		@Environment(EnvType.CLIENT)
		private class MessageButton extends class_4185 {
			private final String fullMessage;

			public MessageButton(int x, int y, int width, int height, class_2561 message, String fullMessage) {
				super(x, y, width, height, message, (button) -> {
					// messageField is assigned only in TranslationScreen.method_25426, so filling
					// it and starting the translation is queued through execute after the screen
					// is passed on, and guarded against a still-null field.
					TranslationScreen screen = new TranslationScreen();
					class_310.method_1551().method_1507(screen);

					class_310.method_1551().execute(() -> {
						if (screen.messageField != null) {
							screen.messageField.method_1852(fullMessage);
							// Uses the new screen's own language fields, which its constructor
							// copied from the static last values.
							screen.translateText(fullMessage, screen.selectedSourceLang, screen.selectedTargetLang, false);
						}
					});
				}, field_40754);
				this.fullMessage = fullMessage;
			}

			@Override
			public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
				// field_22764 is set each frame by MessageHistoryScreen.method_25394; when false
				// nothing is drawn.
				if (this.field_22764) {
					super.method_48579(context, mouseX, mouseY, delta);
				}
			}
		}
	}

	/**
	 * Form with an input field, two buttons that cycle the source and target language through
	 * LANGUAGES, an output field written by asynchronous callbacks, and Translate, Copy and Send
	 * to Chat actions.
	 */
	@Environment(EnvType.CLIENT)
	static class TranslationScreen extends class_437 {
		private class_342 messageField;
		class_342 translatedField;
		private String selectedSourceLang;
		private String selectedTargetLang;
		private int sourceLangIndex;
		private int targetLangIndex;

		public TranslationScreen() {
			this("");
		}

		public TranslationScreen(String initialMessage) {
			super(class_2561.method_43470("Translation Screen"));

			// Starts from the static last values so the language pair survives closing and
			// reopening the screen.
			this.selectedSourceLang = lastSourceLang;
			this.selectedTargetLang = lastTargetLang;
			this.sourceLangIndex = lastSourceLangIndex;
			this.targetLangIndex = lastTargetLangIndex;
		}

		@Override
		protected void method_25426() {
			super.method_25426();

			method_37063(
					class_4185.method_46430(
							class_2561.method_43470("Message History"),
							(button) -> {
								// Сохраняем текущие значения языков перед открытием истории
								lastSourceLang = selectedSourceLang;
								lastTargetLang = selectedTargetLang;
								lastSourceLangIndex = sourceLangIndex;
								lastTargetLangIndex = targetLangIndex;
								class_310.method_1551().method_1507(new MessageHistoryScreen());
							}
					).method_46434(this.field_22789 / 2 - 100, this.field_22790 / 2 - 80, 200, 20).method_46431()
			);

			method_37063(
					class_4185.method_46430(
							class_2561.method_43470(LANGUAGE_NAMES[sourceLangIndex]),
							(button) -> {
								// Cycles forward and wraps, so from index 11, the last of 12, it
								// returns to 0; the statics are updated at once so the next screen
								// opens with this choice.
								sourceLangIndex = (sourceLangIndex + 1) % LANGUAGES.length;
								selectedSourceLang = LANGUAGES[sourceLangIndex];
								lastSourceLang = selectedSourceLang;
								lastSourceLangIndex = sourceLangIndex;
								button.method_25355(class_2561.method_43470(LANGUAGE_NAMES[sourceLangIndex]));
							}
					).method_46434(this.field_22789 / 2 - 200, this.field_22790 / 2 - 20, 70, 20).method_46431()
			);

			this.messageField = new class_342(
					this.field_22793,
					this.field_22789 / 2 - 100, this.field_22790 / 2 - 20,
					200, 20,
					class_2561.method_43470("Enter text")
			);
			this.messageField.method_1880(450);
			method_37063(this.messageField);

			method_37063(
					class_4185.method_46430(
							class_2561.method_43470(LANGUAGE_NAMES[targetLangIndex]),
							(button) -> {
								targetLangIndex = (targetLangIndex + 1) % LANGUAGES.length;
								selectedTargetLang = LANGUAGES[targetLangIndex];
								lastTargetLang = selectedTargetLang;
								lastTargetLangIndex = targetLangIndex;
								button.method_25355(class_2561.method_43470(LANGUAGE_NAMES[targetLangIndex]));
							}
					).method_46434(this.field_22789 / 2 - 200, this.field_22790 / 2 + 20, 70, 20).method_46431()
			);

			// Поле для переведенного текста
			this.translatedField = new class_342(
					this.field_22793,
					this.field_22789 / 2 - 100, this.field_22790 / 2 + 20,
					200, 20,
					class_2561.method_43470("Translation will appear here")
			);
			this.translatedField.method_1888(false);
			this.translatedField.method_1880(Integer.MAX_VALUE); // Разрешаем получать переводы любой длины
			method_37063(this.translatedField);

			method_37063(
					class_4185.method_46430(class_2561.method_43470("Translate"),
							(button) -> {
								// Empty input sends nothing, though whitespace-only text still
								// makes a request.
								String text = messageField.method_1882();
								if (!text.isEmpty()) {
									translateText(text, selectedSourceLang, selectedTargetLang, false);
								}
							}
					).method_46434(this.field_22789 / 2 - 50, this.field_22790 / 2 + 50, 100, 20).method_46431()
			);

			method_37063(
					class_4185.method_46430(class_2561.method_43470("Copy"),
							(button) -> {
								String translatedText = translatedField.method_1882();
								if (!translatedText.isEmpty()) {
									class_310.method_1551().field_1774.method_1455(translatedText);
								}
							}
					).method_46434(this.field_22789 / 2 - 50, this.field_22790 / 2 + 80, 100, 20).method_46431()
			);

			method_37063(
					class_4185.method_46430(class_2561.method_43470("Send to Chat"),
							(button) -> {
								// Longer text is cut, not split: a 300-character translation sends
								// only its first 256 characters, and nothing is sent while
								// field_1724 is null.
								String translatedText = translatedField.method_1882();
								if (!translatedText.isEmpty()) {
									class_310 client = class_310.method_1551();
									if (client.field_1724 != null) {
										// A chat message holds at most 256 characters.
										client.field_1724.field_3944.method_45729(translatedText.substring(0, Math.min(translatedText.length(), 256)));
									}
								}
							}
					).method_46434(this.field_22789 / 2 - 50, this.field_22790 / 2 + 110, 100, 20).method_46431()
			);
		}

		/**
		 * Builds a GET URL from the URL-encoded text and the pair joined by "|", e.g. "hi there"
		 * from en to es gives "?q=hi+there&langpair=en|es". The call returns at once and the
		 * answer arrives later on an OkHttp callback thread.
		 */
		private void translateText(String text, String fromLang, String toLang, boolean isToUserLang) {
			// Форматируем запрос к API
			String encodedText = URLEncoder.encode(text, StandardCharsets.UTF_8);
			String url = TRANSLATE_URL + "?q=" + encodedText + "&langpair=" + fromLang + "|" + toLang;

			Request request = new Request.Builder()
					.url(url)
					.get()
					.build();

			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
					handleTranslationError(e);
				}

				@Override
				public void onResponse(@NotNull okhttp3.Call call, @NotNull Response response) throws IOException {
					// A non-success HTTP status, a null body, or a JSON responseStatus other than
					// 200 leaves translatedField unchanged; only transport failures reach
					// handleTranslationError.
					if (response.isSuccessful() && response.body() != null) {
						String responseBody = response.body().string();
						JsonObject jsonResponse = JsonParser.parseString(responseBody).getAsJsonObject();

						if (jsonResponse.has("responseStatus") && jsonResponse.get("responseStatus").getAsInt() == 200) {
							String translatedText = jsonResponse.get("responseData")
									.getAsJsonObject()
									.get("translatedText")
									.getAsString();

							// Posted through execute instead of written directly from the callback
							// thread.
							class_310.method_1551().execute(() -> translatedField.method_1852(translatedText));

						}
					}
					// Closes the response once it has been handled.
					response.close();
				}
			});
		}

		/**
		 * Sends the same request as the Translate button, using this screen's selected pair.
		 */
		private void translateChatMessage(String message) {
			// Переводим с выбранного исходного языка на выбранный целевой язык
			translateText(message, selectedSourceLang, selectedTargetLang, false);
		}

		/**
		 * Linear lookup of a code's display name; an unknown code comes back unchanged, e.g. "xx"
		 * gives "xx".
		 */
		private String getLanguageName(String langCode) {
			for (int i = 0; i < LANGUAGES.length; i++) {
				if (LANGUAGES[i].equals(langCode)) {
					return LANGUAGE_NAMES[i];
				}
			}
			return langCode;
		}

		/**
		 * Checks run in order from most specific; anything else shows the exception's own message,
		 * which becomes "Translation error: null" when getMessage returns null.
		 */
		final void handleTranslationError(IOException e) {
			String errorMessage;
			if (e instanceof SocketTimeoutException) {
				errorMessage = "Translation server timeout. Please try again later.";
			} else if (e instanceof UnknownHostException) {
				errorMessage = "Could not find translation server. Check your internet connection.";
			} else if (e instanceof ConnectException) {
				errorMessage = "Could not connect to translation server. Server might be unavailable.";
			} else {
				errorMessage = "Translation error: " + e.getMessage();
			}

			// Written through execute, like a successful result, so errors and translations reach
			// the field the same way.
			class_310.method_1551().execute(() -> translatedField.method_1852(errorMessage));
		}

		@Override
		public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
			// Draws the background first, then the children, then the text from field_22785
			// centred on top at y 20.
			this.method_25420(context, mouseX, mouseY, delta);

			// Рисуем основные элементы
			super.method_25394(context, mouseX, mouseY, delta);

			// Рисуем заголовок
			context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		}
	}
}
