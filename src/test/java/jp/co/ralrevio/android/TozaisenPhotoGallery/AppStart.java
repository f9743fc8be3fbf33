/*
 * Runs the whole app start in Robolectric against a local S3 server and records each screen it
 * reaches. It first picks the bucket for the simulated screen size and fills it with one coloured
 * gallery JPEG and one thumbnail per PhotoModel entry. It then resolves the launcher activity from
 * the manifest and builds it. While the splash screen loads, it polls the main looper until the
 * splash starts another activity or finishes. Each next activity is taken from the previous one's
 * started intents and built with open. show prints the visible texts and saves a PNG, numbered by
 * shots.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start (README): does the host's part and no more. It starts the S3 server with
 * generated photos, launches the launcher activity that the manifest names, acts as the user where
 * a screen waits for a tap, and prints each screen it reaches, with a picture under target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {

	/**
	 * Counts the pictures saved so far; each one takes the next two-digit number in its file name.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		// The buckets that PhotoModel knows by screen size; any other size reads the 1920-1080 one.
		Point size = new Point();
		// The real display size, in pixels, comes from the display under the class's @Config
		// qualifiers.
		RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class)
				.getDefaultDisplay().getRealSize(size);
		// The key has the form width-height; for example, 800 by 480 gives "800-480", which is in
		// the list, so the bucket name ends in that key.
		String key = size.x + "-" + size.y;
		String bucket = "touzaisenn-android-img-ver2-"
				+ (java.util.Arrays.asList("800-480", "854-480", "960-540", "1280-720", "1920-1080").contains(key) ? key : "1920-1080");
		// Every media source reports a length of 120000 ms with no preparation delay, so a screen
		// that plays music can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		// Closing the server also clears the s3.endpoint property.
		try (LocalS3 s3 = new LocalS3(bucket)) {
			System.out.println("S3 server " + System.getProperty("s3.endpoint") + ", bucket " + bucket);
			Color[] colours = {Color.ORANGE, Color.CYAN, Color.PINK, Color.GREEN, Color.YELLOW, Color.MAGENTA};
			// Each index gets a full-size photo and a thumbnail of the same colour; colours repeat
			// every six, so index 7 gets CYAN.
			for (int i = 0; i < PhotoModel.getGallerys().size(); i++) {
				s3.putObject(bucket, PhotoModel.getGallerys().get(i), LocalS3.jpeg(160, 90, colours[i % colours.length]));
				s3.putObject(bucket, PhotoModel.getThumbnails().get(i), LocalS3.jpeg(48, 27, colours[i % colours.length]));
			}

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The first activity that answers MAIN/LAUNCHER within this package is the one
			// started.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
			Activity splash = open(new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name));
			// Moves the simulated clock on by 600 ms, so that work the splash posted with a delay
			// runs.
			idle(600);
			String last = "";
			// A two-minute bound in wall-clock time, because the downloads run on real threads.
			long end = System.currentTimeMillis() + 120000;
			while (shadowOf(splash).peekNextStartedActivity() == null && !splash.isFinishing() && System.currentTimeMillis() < end) {
				String progress = ((TextView) splash.findViewById(R.id.percent_progress)).getText().toString();
				// Shown at the start, then at every quarter.
				if (!progress.equals(last) && (last.isEmpty() || progress.trim().matches("(25|50|75|100)%"))) {
					show(splash);
					last = progress;
				}
				// Running posted work, then sleeping briefly, lets background downloads deliver
				// their progress to the main thread.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Takes the intent the splash started and builds that activity through its full
			// lifecycle.
			Activity title = open(shadowOf(splash).getNextStartedActivity());
			idle(3000);
			show(title);
			System.out.println("  (tap on the title)");
			// The tap is made with performClick on the title background view.
			title.findViewById(R.id.title_bg).performClick();
			idle(1000);
			Activity music = open(shadowOf(title).getNextStartedActivity());
			// Six simulated seconds let timed steps on the music screen run before the picture is
			// taken.
			idle(6000);
			show(music);
			System.out.println("  (tap on the photo)");
			long now = SystemClock.uptimeMillis();
			// A down and an up event at the same point, 50 ms apart, form a tap rather than a
			// swipe.
			music.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
			music.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
			idle(500);
			show(music);
		}
	}

	private Activity open(Intent intent) throws ClassNotFoundException {
		// The class is loaded by the name in the intent's component, so the intent must name an
		// explicit activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and the first layout.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Prints the screen's name and the texts it shows, and saves a picture of it. */
	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		// For example, the third picture of an activity with simple name X is saved as
		// target/start/03-X.png.
		File file = new File("target/start/" + String.format("%02d", ++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		// The bitmap is the decor view's size after layout; native graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts + "  [" + file + "]");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts that are empty are left out; the rest are trimmed and appended in quotes, in tree
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" \"").append(((TextView) view).getText().toString().trim()).append('"');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
