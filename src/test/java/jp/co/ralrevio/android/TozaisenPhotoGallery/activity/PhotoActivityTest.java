/*
 * Checks the full-screen photo viewer. It opens at DataManager's photo number, keeps a one-based
 * counter and DataManager up to date while paging, and shows or hides the header on a tap but not
 * on a swipe. Back returns to the gallery, and the share popup opens and closes.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test builds PhotoActivity directly with Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Test
	public void pagesFromTheChosenPhotoAndReturnsToTheGallery() throws Exception {
		TestSupport.putPhotos(RuntimeEnvironment.getApplication());
		// The viewer reads its starting photo from this singleton.
		DataManager.getInstance().photoNumber = 5;
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		ViewPager pager = photo.findViewById(R.id.PhotoPager);
		TextView counter = photo.findViewById(R.id.photoPage);
		assertEquals(5, pager.getCurrentItem());
		// The counter is one-based; index 5 of 144 photos is shown as "6 / 144".
		assertEquals("6 / 144", counter.getText().toString());

		// Changing the page also writes the new index back to DataManager.
		pager.setCurrentItem(6);
		assertEquals("7 / 144", counter.getText().toString());
		assertEquals(6, DataManager.getInstance().photoNumber);

		// A tap shows the header; a swipe does not.
		View header = photo.findViewById(R.id.headerLayer);
		// A movement of 3 px counts as a tap.
		touch(pager, 100, 103);
		assertEquals(View.VISIBLE, header.getVisibility());
		// A 100 px movement is a swipe and leaves the header as it is.
		touch(pager, 100, 200);
		assertEquals(View.VISIBLE, header.getVisibility());
		// A second tap hides the header again, so taps toggle it.
		touch(pager, 100, 100);
		assertEquals(View.GONE, header.getVisibility());

		// Back starts the gallery and finishes the viewer.
		photo.onBackPressed();
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(PhotoGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void sharePopupOpensAndCancelClosesIt() {
		// No photo files are written; the share popup opens without them.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		photo.findViewById(R.id.shareButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.img_share_cancel).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * The down and up events are 50 ms apart at height 100. The following 400 ms idle lets delayed
	 * handling of the touch run.
	 */
	private static void touch(View view, float downX, float upX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, 100, 0));
		idle(400);
	}
}
