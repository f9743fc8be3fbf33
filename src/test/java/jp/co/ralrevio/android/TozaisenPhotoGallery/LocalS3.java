/*
 * Starts a Node S3 server as a child process and talks to it over plain HTTP PUTs. The constructor
 * reads the port from the server's first output line, builds a loopback endpoint and publishes it
 * in the "s3.endpoint" system property. Callers then create buckets or put objects. close clears
 * the property and stops the process. jpeg makes small one-colour images to use as objects.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The S3 server of stubs/s3server.js, started for a test or the start run; the app's S3 client is
 * pointed at it through the "s3.endpoint" system property.
 */
public class LocalS3 implements AutoCloseable {
	/** The bucket that PhotoModel picks for a screen size it does not list. */
	public static final String DEFAULT_BUCKET = "touzaisenn-android-img-ver2-1920-1080";

	/**
	 * The server process; it lives until close.
	 */
	private final Process process;
	/**
	 * Base URL for every request; the bucket and key are appended as path segments.
	 */
	private final String endpoint;

	public LocalS3(String... buckets) throws IOException {
		// The arguments are the script, the port argument, a new temporary directory for storage,
		// and then each bucket name.
		List<String> command = new ArrayList<String>(Arrays.asList("node", "stubs/s3server.js", "0",
				Files.createTempDirectory("s3rver").toString()));
		command.addAll(Arrays.asList(buckets));
		// The server's stderr goes to the test's own stderr; its stdout is read for the port.
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the server prints its first line; null means the process ended before
		// printing anything.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("port ")) {
			process.destroy();
			throw new IOException("s3rver did not start: " + line);
		}
		// Everything after "port ", trimmed, becomes the port of the loopback endpoint.
		endpoint = "http://127.0.0.1:" + line.substring(5).trim();
		// The property is global to the JVM, so only one server can be active at a time.
		System.setProperty("s3.endpoint", endpoint);
	}

	public void createBucket(String bucket) throws IOException {
		// A bucket is created with a PUT of an empty body on its own path.
		put("/" + bucket, new byte[0]);
	}

	public void putObject(String bucket, String key, byte[] data) throws IOException {
		// The key is appended to the path as given, without encoding.
		put("/" + bucket + "/" + key, data);
	}

	private void put(String path, byte[] data) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data);
		}
		// getResponseCode sends the request; any status other than 200 throws.
		if (connection.getResponseCode() != 200) {
			throw new IOException("PUT " + path + ": " + connection.getResponseCode());
		}
	}

	/** A small JPEG of one colour. */
	public static byte[] jpeg(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Every pixel is set to the same colour. JPEG is lossy, so the decoded colour may
				// differ slightly.
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	@Override
	public void close() {
		// The property is cleared before the process is destroyed, so nothing can read an endpoint
		// that has already stopped.
		System.clearProperty("s3.endpoint");
		process.destroy();
	}
}
