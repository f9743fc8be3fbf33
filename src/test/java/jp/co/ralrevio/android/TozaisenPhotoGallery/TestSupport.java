/*
 * Static helpers shared by the Robolectric tests. They write photo files straight into app
 * storage, move the main looper's simulated clock, and poll the main looper until a condition
 * holds.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

/** Shared steps of the tests. */
public final class TestSupport {
	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private TestSupport() {
	}

	/** Puts every photo and thumbnail in app storage, as the launch downloads them. */
	public static void putPhotos(Context context) throws IOException {
		// One 16 by 9 image is used for every file; FacebookShareTest checks this size in what it
		// uploads.
		byte[] photo = LocalS3.jpeg(16, 9, Color.ORANGE);
		for (int i = 0; i < PhotoModel.getGallerys().size(); i++) {
			for (String name : new String[] {PhotoModel.getGallerys().get(i), PhotoModel.getThumbnails().get(i)}) {
				// MODE_PRIVATE replaces any file that already has the same name.
				try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
					out.write(photo);
				}
			}
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void idle(long millis) {
		// Only the simulated clock moves here; no wall-clock time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until a condition holds, while background work finishes. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows 20 seconds of real time, because the work being waited on runs on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round runs the main looper's due work, then sleeps 20 ms so background threads
			// can make progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
