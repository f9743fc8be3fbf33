package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void tapIsIgnoredUntilTheTitleHasFadedInThenOpensPhotoMusic() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		View title = start.findViewById(R.id.title_bg);

		title.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		title.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertNull(shadowOf(start).getNextStartedActivity());

		// The fade starts after 800 ms; once it has ended a tap on the title fades out and moves
		// on, while a tap beside it does nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		start.findViewById(R.id.title_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(start).getNextStartedActivity());
		title.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PhotoMusicActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
