/*
 * Checks that StartActivity's title ignores taps until its fade-in has ended, then moves on to
 * PhotoMusicActivity and finishes when the title itself is tapped.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

		// Taps at 0 and 700 ms both come before the fade starts, and neither of them starts an
		// activity.
		title.performClick();
		idle(700);
		title.performClick();
		idle(50);
		assertNull(shadowOf(start).getNextStartedActivity());

		// The fade starts after 800 ms; once it has ended a tap on the title fades out and moves
		// on, while a tap beside it does nothing.
		idle(2000);
		// About 2.75 s in, the fade has ended; a tap on the surrounding layout is still ignored.
		start.findViewById(R.id.title_layout).performClick();
		idle(1000);
		assertNull(shadowOf(start).getNextStartedActivity());
		title.performClick();
		idle(1000);
		// The fade-out after the title tap ends within the idled second, and PhotoMusicActivity is
		// then started.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PhotoMusicActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
