/*
 * Stand-in for Facebook's Graph API (its servers can't be had here), for the tests and local
 * runs: a small HTTPS server on the JDK whose certificate keytool makes for the run, trusted by
 * that run alone. It answers "me" and "me/photos" for the access tokens it issued, keeping each
 * uploaded photo with its message and answering with a new id, and answers any other token with
 * a Graph error. The Facebook SDK is pointed at it with Settings.setFacebookDomain(domain()), and
 * the run maps graph.localhost to this machine (jdk.net.hosts.file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class GraphStandIn {

	/** One photo posted to me/photos. */
	public static final class Upload {
		public final String message;
		public final byte[] photo;

		Upload(String message, byte[] photo) {
			this.message = message;
			this.photo = photo;
		}
	}

	private static GraphStandIn running;

	private final HttpsServer server;
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

	/** The run trusts one certificate, so one stand-in serves the whole JVM. */
	public static synchronized GraphStandIn start() throws Exception {
		if (running == null) {
			running = new GraphStandIn();
		}
		return running;
	}

	private GraphStandIn() throws Exception {
		File keystore = new File(Files.createTempDirectory("graph").toFile(), "graph.p12");
		char[] password = "stand-in".toCharArray();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=graph.localhost", "-ext", "SAN=dns:graph.localhost,dns:localhost,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", new String(password))
				.redirectErrorStream(true).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool: " + new String(keytool.getInputStream().readAllBytes()));
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", this::handle);
		server.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	}

	/** For Settings.setFacebookDomain: the SDK then calls https://graph.localhost:PORT. */
	public String domain() {
		return "localhost:" + server.getAddress().getPort();
	}

	/** A new access token, as if a user had signed in. */
	public String issueToken() {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	public List<Upload> uploads() {
		return new ArrayList<Upload>(uploads);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Paths may carry the API version, as in /v2.2/me.
			String path = exchange.getRequestURI().getPath().replaceFirst("^/v[0-9.]+/", "/");
			Map<String, byte[]> parameters = new HashMap<String, byte[]>();
			form(exchange.getRequestURI().getRawQuery(), parameters);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), parameters);
			} else {
				form(new String(body, StandardCharsets.UTF_8), parameters);
			}
			byte[] token = parameters.get("access_token");
			// An issued token stays valid for the whole run, while Graph tokens expire or can be
			// revoked.
			if (token == null || !tokens.contains(new String(token, StandardCharsets.UTF_8))) {
				reply(exchange, 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
			} else if (path.equals("/me")) {
				// Every valid token gets this same id and name, where Graph answers with the
				// token's own user.
				reply(exchange, 200, "{\"id\":\"1\",\"name\":\"Stand-in User\"}");
			} else if (path.equals("/me/photos") && exchange.getRequestMethod().equals("POST") && parameters.containsKey("photo")) {
				byte[] message = parameters.get("message");
				uploads.add(new Upload(message == null ? "" : new String(message, StandardCharsets.UTF_8), parameters.get("photo")));
				// Ids count the uploads from 1, and post_id always starts with 1_, unlike the ids
				// Graph generates.
				int id = uploads.size();
				reply(exchange, 200, "{\"id\":\"" + id + "\",\"post_id\":\"1_" + id + "\"}");
			} else {
				// A GET of me/photos also lands here as an unknown path, though Graph answers it
				// with the user's photos.
				reply(exchange, 404, "{\"error\":{\"message\":\"Unknown path components: " + path + "\",\"type\":\"OAuthException\",\"code\":2500}}");
			}
		} finally {
			exchange.close();
		}
	}

	private static void form(String query, Map<String, byte[]> parameters) {
		if (query != null && !query.isEmpty()) {
			for (String part : query.split("&")) {
				String[] pair = part.split("=", 2);
				parameters.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
						(pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** Each part's name and bytes; ISO-8859-1 keeps every byte as one char. */
	private static void multipart(byte[] body, String boundary, Map<String, byte[]> parameters) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headersEnd = part.indexOf("\r\n\r\n");
			int nameStart = part.indexOf("name=\"");
			if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
				continue;
			}
			String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parameters.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
