/*
 * Drives PhotoMusicActivity through Robolectric to check the music-and-photo slideshow. It covers
 * track title and artist, playback and the elapsed-time label, moving to the next track when one
 * ends, taps that toggle the bars, prev/next wrap-around, and mute with volume restore. It also
 * checks how pause, resume and back treat the player. setUp hands each test an activity that is
 * already set up, with every track reporting a 30 s length. Private state (the player and the
 * slideshow timer) is read by reflection, and time moves on through TestSupport.idle and
 * TestSupport.waitFor.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PhotoMusicActivityTest {

	/**
	 * Length in ms that every track reports through the media info provider; idling this long ends
	 * a track, and the time label's total reads 00:30 because of it.
	 */
	private static final int TRACK_MS = 30000;
	/**
	 * Kept so the lifecycle test can pause, stop and restart the same activity.
	 */
	private ActivityController<PhotoMusicActivity> controller;
	private PhotoMusicActivity activity;

	@Before
	public void setUp() throws Exception {
		// Every data source gets a MediaInfo of 30000 ms with no preparation delay, so tracks
		// prepare at once and have a known length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		// Runs before the activity is built, so the photos are in place when it starts its
		// slideshow.
		TestSupport.putPhotos(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(PhotoMusicActivity.class).setup();
		activity = controller.get();
		// Gives the delayed music start time to run; the first test expects the player to be
		// playing straight after setUp.
		idle(500);
	}

	/**
	 * Reads the activity's private player field; the tests compare instances after skips and
	 * restarts, so call this again rather than caching the result.
	 */
	private MediaPlayer player() throws Exception {
		return (MediaPlayer) field("player");
	}

	/**
	 * Reflection on PhotoMusicActivity's declared fields: renaming player or mSlideShowTimer in
	 * the activity makes this throw NoSuchFieldException. It reads from whatever the activity
	 * field holds, so reassigning activity redirects every later read.
	 */
	private Object field(String name) throws Exception {
		Field field = PhotoMusicActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/**
	 * The title of the current track as shown in the music bar.
	 */
	private String title() {
		return ((TextView) activity.findViewById(R.id.text_music_photomusic)).getText().toString();
	}

	/**
	 * A down and an up at the same point 50 ms apart make a tap, not a drag; the 400 ms idle lets
	 * the bars' visibility change settle before it is checked.
	 */
	private void tap() {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		idle(400);
	}

	@Test
	public void playsTracksWithPhotosAndBarsUntilBack() throws Exception {
		assertEquals("PLATE", title());
		assertEquals("DJ Mitsu the Beats", ((TextView) activity.findViewById(R.id.text_artist_photomusic)).getText().toString());
		assertTrue(player().isPlaying());
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_music)).getDrawable()).getBitmap());
		// The slideshow starts at a place and shows its name.
		assertNotNull(((ImageView) activity.findViewById(R.id.typoPlaceTextImage)).getDrawable());
		idle(2000);
		TextView playTime = activity.findViewById(R.id.text_playtime_photomusic);
		TestSupport.waitFor(() -> playTime.getText().length() > 0);
		String first = playTime.getText().toString();
		// About 2.5 s have passed, so the label should read roughly 00:02. The 00:00 to 00:29
		// range allows for timing, and the total always shows the 30000 ms length as 00:30.
		assertTrue(first, first.matches("00:[0-2][0-9] / 00:30"));
		idle(1000);
		TestSupport.waitFor(() -> !playTime.getText().toString().equals(first));
		// String order works because both parts are zero-padded mm:ss, e.g. "00:03 / 00:30" sorts
		// after "00:02 / 00:30".
		assertTrue(playTime.getText().toString().compareTo(first) > 0);

		// A finished track starts the next one.
		idle(TRACK_MS);
		// After 30 s the first track, PLATE, has finished and the second track's title shows.
		assertEquals("CAVE DWELLER", title());
		idle(500);
		assertTrue(player().isPlaying());

		// The header and the music bar start hidden; each tap toggles both of them together.
		View header = activity.findViewById(R.id.headerLayer);
		View musicBar = activity.findViewById(R.id.FooterLayer);
		assertEquals(View.GONE, header.getVisibility());
		tap();
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.VISIBLE, musicBar.getVisibility());
		tap();
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(View.GONE, musicBar.getVisibility());

		// Captured before back, so the state check sees the instance that was playing.
		MediaPlayer playing = player();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Back only pauses the player and does not release it; a released player would show END.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(playing).getState());
	}

	@Test
	public void leavingStopsTheShowReturningPlaysOnAndBackReleasesThePlayer() throws Exception {
		MediaPlayer playing = player();
		// Going to the background must pause the music and clear the slideshow timer. Coming back
		// must reuse the same player and create a new timer.
		controller.pause().stop();
		assertFalse(playing.isPlaying());
		assertNull(field("mSlideShowTimer"));
		controller.restart().start().resume();
		idle(500);
		assertSame(playing, player());
		assertTrue(playing.isPlaying());
		assertNotNull(field("mSlideShowTimer"));

		// Back before the delayed start: the music never starts and the player is released.
		controller = Robolectric.buildActivity(PhotoMusicActivity.class).create().start().resume();
		// controller and activity are both replaced, so player() now reads the second activity's
		// player.
		activity = controller.get();
		playing = player();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Tearing down right after back, with no idle in between, means the delayed start never
		// gets its turn before destroy.
		controller.pause().stop().destroy();
		idle(1000);
		// A second of idling after destroy would run any start that is still queued; END shows the
		// player was released instead.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	@Test
	public void previousAndNextWrapAtBothEnds() throws Exception {
		activity.findViewById(R.id.prev_button).performClick();
		// Prev on the first track wraps to the last one; next then wraps back to the first.
		assertEquals("CENTER feat. Roy Tamaki  ( LOW SESSION MIX )", title());
		activity.findViewById(R.id.next_button).performClick();
		assertEquals("PLATE", title());
		activity.findViewById(R.id.next_button).performClick();
		assertEquals("CAVE DWELLER", title());
		// A skip also starts playback once the 500 ms have passed.
		idle(500);
		assertTrue(player().isPlaying());
	}

	@Test
	public void muteSilencesAndUnmuteRestoresTheSavedVolume() {
		AudioManager audio = activity.getSystemService(AudioManager.class);
		View mute = activity.findViewById(R.id.vol_button);
		// The volume key raised the volume: the button shows sound on.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		idle(200);
		assertTrue(mute.isSelected());

		mute.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Muting stores the volume it replaces (7) in the DataManager singleton, and unmuting sets
		// the stream back to that stored value.
		assertEquals(7, DataManager.getInstance().saveVolume);
		assertEquals(false, mute.isSelected());
		mute.performClick();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(mute.isSelected());
	}
}
