/*
 * Checks that StationListActivity lists all thirty stations. Tapping one must open
 * RouteMapActivity on that index and finish both the list and the map that was open behind it.
 * Close must finish the list.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {

	@Test
	public void listsThirtyStationsAndATapReopensTheMapThere() {
		// A map that is already open and settled, like the one the list replaces.
		RouteMapActivity oldMap = Robolectric.buildActivity(RouteMapActivity.class).setup().get();
		idle(1500);
		StationListActivity list = Robolectric.buildActivity(StationListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.stationListview);
		assertEquals(30, rows.getAdapter().getCount());
		// Builds row 4 with no view to recycle; its name matches marker 4 on the map.
		TextView name = rows.getAdapter().getView(4, null, rows).findViewById(R.id.listMessage01);
		assertEquals("AOBAYAMA STA.", name.getText().toString());

		// position and id are both 4, and no row view is passed.
		rows.performItemClick(null, 4, 4);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(RouteMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("moveNumber", -1));
		assertTrue(list.isFinishing());
		// The old map finishes only after the main looper runs its queued work, not during the tap
		// itself.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oldMap.isFinishing());
	}

	@Test
	public void closeSlidesTheListAway() {
		StationListActivity list = Robolectric.buildActivity(StationListActivity.class).setup().get();
		list.findViewById(R.id.closeButton).performClick();
		assertTrue(list.isFinishing());
	}
}
