/*
 * Checks that StationInfoActivity shows the title and text for the marker index it is opened with.
 * Both close and back must reopen RouteMapActivity on that same marker and finish the info screen.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationInfoActivityTest {

	private StationInfoActivity open() {
		// Opened the way the map's info button opens it, with index 8 as markerStationCoverID.
		return Robolectric.buildActivity(StationInfoActivity.class,
				new Intent().putExtra("markerStationCoverID", 8)).setup().get();
	}

	/**
	 * The index comes back as moveNumber, the extra RouteMapActivity reads to pick its starting
	 * marker.
	 */
	private static void assertBackOnTheMapAt8(StationInfoActivity info) {
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(RouteMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("moveNumber", -1));
		assertTrue(info.isFinishing());
	}

	@Test
	public void showsTheMarkersTextAndCloseReturnsToTheMapOnIt() {
		StationInfoActivity info = open();
		String[] titles = info.getResources().getStringArray(R.array.station_title02);
		String[] texts = info.getResources().getStringArray(R.array.station_text02);
		// The title and the text come from station_title02 and station_text02 at the same index,
		// 8.
		assertEquals(titles[8], ((TextView) info.findViewById(R.id.stationInfoTitle)).getText().toString());
		assertEquals(texts[8], ((TextView) info.findViewById(R.id.stationinfo_text)).getText().toString());
		info.findViewById(R.id.closeButton).performClick();
		assertBackOnTheMapAt8(info);
	}

	@Test
	public void backReturnsToTheMapOnTheSameMarker() {
		StationInfoActivity info = open();
		// Back takes the same path as the close button.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackOnTheMapAt8(info);
	}
}
