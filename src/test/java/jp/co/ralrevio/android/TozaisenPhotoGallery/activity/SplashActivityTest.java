/*
 * Exercises SplashActivity's first-run download from a LocalS3 server. Every object in the bucket
 * is saved to app files while a progress bar fills. A preference then marks the photos as
 * downloaded, so the next launch goes straight to StartActivity. A missing bucket instead brings
 * up a connection-error dialog whose retry button starts the download again. The server lives only
 * inside try-with-resources, which is how the first test shows that the later launch needs no
 * server.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import jp.co.ralrevio.android.TozaisenPhotoGallery.LocalS3;
import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Three objects are seeded; the progress assertions below follow from this count.
	 */
	private static final String[] KEYS = {"4063.jpg", "4063_s.jpg", "_MG_2513.jpg"};

	private void seed(LocalS3 s3) throws Exception {
		for (String key : KEYS) {
			// Every key gets the same 8x8 orange JPEG.
			s3.putObject(LocalS3.DEFAULT_BUCKET, key, LocalS3.jpeg(8, 8, Color.ORANGE));
		}
	}

	private SplashActivity launch() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// Half a second for the download to get going; the tests then wait with waitFor.
		idle(500);
		return controller.get();
	}

	@Test
	public void firstLaunchDownloadsEveryObjectThenOpensTitle_laterLaunchSkipsIt() throws Exception {
		try (LocalS3 s3 = new LocalS3(LocalS3.DEFAULT_BUCKET)) {
			seed(s3);
			SplashActivity splash = launch();
			// getNextStartedActivity removes the intent it returns, so once this wait has seen it,
			// later checks can no longer read the started activity.
			waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());

			for (String key : KEYS) {
				File file = context.getFileStreamPath(key);
				assertTrue(key, file.exists());
			}
			// Compares the saved file with fresh output of LocalS3.jpeg, so the check needs that
			// method to give the same bytes for the same arguments.
			assertArrayEquals(LocalS3.jpeg(8, 8, Color.ORANGE), Files.readAllBytes(context.getFileStreamPath(KEYS[0]).toPath()));
			ProgressBar bar = splash.findViewById(R.id.progressBar);
			assertEquals(KEYS.length - 1, bar.getMax());
			// With 3 keys, the max and the final progress are both 2.
			assertEquals(KEYS.length - 1, bar.getProgress());
			assertEquals("100%", ((TextView) splash.findViewById(R.id.percent_progress)).getText().toString());
			// The second launch reads this flag to skip the download.
			assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PhotoAlreadyDownload", false));
			assertTrue(splash.isFinishing());
		}
		// Without a server the list would fail: the second launch must not ask for it.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// setup alone is enough here: the second launch moves on to StartActivity without any
		// idling.
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void missingBucketShowsConnectionErrorAndRetryTriesAgain() throws Exception {
		// A server with no bucket, so listing the default bucket fails.
		try (LocalS3 s3 = new LocalS3()) {
			SplashActivity splash = launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context.getString(R.string.connection_error_title), shadowOf(dialog).getTitle().toString());
			assertEquals(context.getString(R.string.connection_error_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(context.getString(R.string.connection_error_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// A failed run leaves the flag unset, so the next launch would try again.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PhotoAlreadyDownload", false));

			s3.createBucket(LocalS3.DEFAULT_BUCKET);
			seed(s3);
			// The bucket and its objects exist before retry is pressed, so this time the download
			// succeeds.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
			// The last seeded key is on disk after the retry.
			assertTrue(context.getFileStreamPath(KEYS[2]).exists());
		}
	}
}
