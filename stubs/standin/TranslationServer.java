// Stand-in for the web translation service: GET /get?q=TEXT&langpair=FROM|TO on 127.0.0.1, answered word by word
// from a small word list, served over HTTP by OkHttp's MockWebServer. Start it with the port as its argument.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class TranslationServer extends Dispatcher {
	private static final String[] ENGLISH = {"hello", "world", "friend", "good", "day", "thanks", "yes", "no"};
	private static final Map<String, String[]> LISTS = Map.of(
			"es", new String[] {"hola", "mundo", "amigo", "buen", "día", "gracias", "sí", "no"},
			"ru", new String[] {"привет", "мир", "друг", "добрый", "день", "спасибо", "да", "нет"});
	/** Each list serves both ways: en|es and es|en, en|ru and ru|en. */
	private static final Map<String, Map<String, String>> WORDS = new HashMap<>();

	static {
		LISTS.forEach((lang, words) -> {
			Map<String, String> from = WORDS.computeIfAbsent("en|" + lang, pair -> new HashMap<>());
			Map<String, String> to = WORDS.computeIfAbsent(lang + "|en", pair -> new HashMap<>());
			for (int i = 0; i < words.length; i++) {
				from.put(ENGLISH[i], words[i]);
				to.put(words[i], ENGLISH[i]);
			}
		});
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("translation stand-in on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	public static MockWebServer start(int port) throws IOException {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new TranslationServer());
		server.start(InetAddress.getByName("127.0.0.1"), port);
		return server;
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		HttpUrl url = request.getRequestUrl();
		if (!"GET".equals(request.getMethod()) || url == null || !url.encodedPath().equals("/get")) {
			return new MockResponse().setResponseCode(404);
		}
		String text = Objects.requireNonNullElse(url.queryParameter("q"), "");
		String pair = Objects.requireNonNullElse(url.queryParameter("langpair"), "");
		String[] langs = pair.split("\\|", -1);
		int status = 403;
		String translated;
		if (langs.length != 2 || langs[0].isEmpty() || langs[1].isEmpty() || langs[0].equals(langs[1])) {
			translated = "two different languages are needed, got '" + pair + "'";
		} else if (text.isBlank()) {
			translated = "no text to translate";
		} else {
			status = 200;
			Map<String, String> words = WORDS.getOrDefault(pair, Map.of());
			// Translates word by word from the eight-word lists, matching lowercased words and
			// keeping unknown ones as sent, where a real service translates whole sentences.
			translated = Stream.of(text.split(" ")).map(word -> words.getOrDefault(word.toLowerCase(), word)).collect(Collectors.joining(" "));
		}
		JsonObject data = new JsonObject();
		data.addProperty("translatedText", translated);
		JsonObject json = new JsonObject();
		json.add("responseData", data);
		json.addProperty("responseStatus", status);
		System.out.println("q=" + text + " langpair=" + pair + " -> " + status + " " + translated);
		return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toString());
	}
}
