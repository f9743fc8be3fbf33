/*
 * Stand-in for Twitter's API (its servers can't be had here), for the tests and local runs: a
 * small HTTP server on the JDK that answers what twitter4j asks of Twitter in this app, computed
 * from each request. It issues request tokens, serves the authorize page (as the signed-in user
 * approving, it sends the browser on to the callback URL with a verifier), exchanges a verifier
 * for an access token, and keeps each status posted with an issued access token. twitter4j is
 * pointed at it through its own twitter4j.* URL settings.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class TwitterStandIn {

	private static TwitterStandIn running;

	private final HttpServer server;
	/** Request token to its secret, callback URL and, once approved, its verifier. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	/** twitter4j reads its settings once, so one stand-in serves the whole JVM. */
	public static synchronized TwitterStandIn start() throws IOException {
		if (running == null) {
			running = new TwitterStandIn();
		}
		return running;
	}

	private TwitterStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
	}

	/** The statuses posted so far, oldest first. */
	public List<String> statuses() {
		return new ArrayList<String>(statuses);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// twitter4j sends oauth_callback and oauth_verifier in the form body, the rest in the header.
		Map<String, String> oauth = oauthParameters(exchange.getRequestHeaders().getFirst("Authorization"));
		Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		oauth.putAll(body);
		try {
			// Only a consumer key is required; the signature, timestamp and nonce are never
			// checked, where Twitter rejects a request whose signature is bad.
			if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
				String token = UUID.randomUUID().toString();
				String secret = UUID.randomUUID().toString();
				requestTokens.put(token, new String[] {secret, oauth.get("oauth_callback"), null});
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize")) {
				String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				String[] request = requestTokens.get(token);
				if (request == null) {
					reply(exchange, 404, "unknown request token");
					return;
				}
				request[2] = UUID.randomUUID().toString();
				// The callback is sent on as a Location URL even when it is oob, for which Twitter
				// shows a PIN page instead.
				exchange.getResponseHeaders().set("Location", request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
				reply(exchange, 302, "");
			} else if (path.equals("/oauth/access_token")) {
				String[] request = requestTokens.get(oauth.get("oauth_token"));
				if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier"))) {
					reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				requestTokens.remove(oauth.get("oauth_token"));
				String token = "1-" + UUID.randomUUID();
				accessTokens.put(token, UUID.randomUUID().toString());
				// Every sign-in gets user id 1 and screen name user, where Twitter answers with
				// the approving account.
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&user_id=1&screen_name=user");
			} else if (path.equals("/1.1/statuses/update.json")) {
				if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
					reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				String text = body.get("status");
				// Any status is kept, including duplicates and overlong text, which Twitter
				// rejects.
				statuses.add(text);
				String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
				// The id is the count of statuses posted so far, so 1, 2 and on, unlike the ids
				// Twitter generates.
				reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"text\":\""
						+ text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"created_at\":\"" + created
						+ "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"user\",\"name\":\"user\",\"created_at\":\"" + created + "\"}}");
			} else {
				reply(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> oauthParameters(String header) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2) {
					parameters.put(pair[0], decode(pair[1].replace("\"", "")));
				}
			}
		}
		return parameters;
	}

	private static Map<String, String> form(String query) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String part : query.split("&")) {
				String[] pair = part.split("=", 2);
				parameters.put(decode(pair[0]), pair.length == 2 ? decode(pair[1]) : "");
			}
		}
		return parameters;
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
