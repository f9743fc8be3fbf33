/*
 * Checks RouteMapActivity on the map read from its MapFragment. The tests cover thirty numbered
 * markers and one route line, and the camera and popup that follow the selected marker. They also
 * cover left/right steps that wrap at both ends, marker taps, and the info button that leads to
 * StationInfoActivity. The station list button and the local broadcast that closes the map are
 * checked last. open builds the activity from an intent and idles 1.5 s so the delayed popup has
 * shown; the helpers then reach the map through the fragment and the popup as the application's
 * latest PopupWindow.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

	/**
	 * Set by open and by the recreate test; every helper reaches the map through it.
	 */
	private RouteMapActivity map;

	private RouteMapActivity open(Intent intent) {
		map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
		// 1.5 s covers the camera move and the popup on the starting marker.
		idle(1500);
		return map;
	}

	private GoogleMap googleMap() {
		// Looks the fragment up on the current map activity, so after a recreate this reaches the
		// new activity's GoogleMap.
		return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private PopupWindow popup() {
		// The application-wide latest popup; after a step that closes the popup this can be the
		// dismissed window, which the isShowing checks rely on.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	/** The camera sits just north of the selected marker. */
	private void assertSelected(int index) {
		// The camera is placed 0.0016 degrees of latitude north of the marker, at the same
		// longitude. A marker at latitude 38.0 puts the target at 38.0016, checked to within 1e-9.
		LatLng marker = googleMap().getMarkers().get(index).getPosition();
		assertEquals(marker.latitude + 0.0016, googleMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(marker.longitude, googleMap().getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void opensOnMarker17WithTheLineAndStepsTapsAndInfo() {
		// An empty intent selects index 16, whose marker is titled 17.
		open(new Intent());
		// Every point of the route has one marker, titled 01 to 30; the selected one is highlighted.
		assertEquals(30, googleMap().getMarkers().size());
		assertEquals("01", googleMap().getMarkers().get(0).getTitle());
		assertEquals("30", googleMap().getMarkers().get(29).getTitle());
		// An identity check: the selected marker at 16 carries a different icon object from an
		// ordinary marker.
		assertNotSame(googleMap().getMarkers().get(4).getIcon(), googleMap().getMarkers().get(16).getIcon());
		assertEquals(1, googleMap().getPolylines().size());
		// The line has one point for each entry of R.array.line.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.line).length,
				googleMap().getPolylines().get(0).getPoints().size());
		assertSelected(16);
		assertTrue(popup().isShowing());
		assertEquals("17", popupText(R.id.map_title));
		assertEquals("SENDAI STA.", popupText(R.id.map_snipet));

		// A step closes the open popup; the next step opens it on the new marker.
		map.findViewById(R.id.rightButton).performClick();
		assertSelected(17);
		assertFalse(popup().isShowing());
		map.findViewById(R.id.rightButton).performClick();
		assertSelected(18);
		assertEquals("MIYAGINODORI STA.", popupText(R.id.map_snipet));
		map.findViewById(R.id.leftButton).performClick();
		map.findViewById(R.id.leftButton).performClick();
		// Two left steps go back from 18 to 16.
		assertSelected(16);

		Marker third = googleMap().getMarkers().get(2);
		// A marker tap works like a step: the first tap moves the camera and closes the popup, and
		// a second tap opens the popup on the tapped marker.
		assertTrue(googleMap().clickMarker(third));
		assertSelected(2);
		assertFalse(popup().isShowing());
		googleMap().clickMarker(googleMap().getMarkers().get(4));
		assertSelected(4);
		assertEquals("AOBAYAMA STA.", popupText(R.id.map_snipet));
		// The info button passes the selected index (4) as markerStationCoverID and finishes the
		// map.
		popup().getContentView().findViewById(R.id.mapbutton_info).performClick();
		Intent info = shadowOf(map).getNextStartedActivity();
		assertEquals(StationInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(4, info.getIntExtra("markerStationCoverID", -1));
		assertTrue(map.isFinishing());
	}

	@Test
	public void aRecreatedMapTakesTapsAndSteps() {
		ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class, new Intent()).setup();
		idle(1500);
		// recreate swaps in a new activity; map is reassigned so the helpers reach the new map and
		// its listeners.
		map = controller.recreate().get();
		idle(1500);
		assertEquals("17", popupText(R.id.map_title));
		googleMap().clickMarker(googleMap().getMarkers().get(4));
		assertSelected(4);
		assertFalse(popup().isShowing());
		map.findViewById(R.id.rightButton).performClick();
		// A step after the tap carries on from the tapped marker, going from 4 to 5.
		assertSelected(5);
	}

	@Test
	public void backBeforeThePopupOpensOpensNone() {
		ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class, new Intent()).setup();
		// Back straight after setup, before any idling, followed by a full teardown.
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		idle(1500);
		// After 1.5 s no PopupWindow was ever created, so the pending popup went away with the
		// activity.
		assertNull(popup());
	}

	@Test
	public void stepsWrapAtBothEnds() {
		// moveNumber picks the starting index; 29 is the last of the 30.
		open(new Intent().putExtra("moveNumber", 29));
		assertSelected(29);
		map.findViewById(R.id.rightButton).performClick();
		// Right from the last marker wraps to 0, and left from 0 goes back to 29.
		assertSelected(0);
		map.findViewById(R.id.leftButton).performClick();
		assertSelected(29);
	}

	@Test
	public void infoButtonShowsOnlyOnInfoPoints() {
		open(new Intent().putExtra("moveNumber", 8));
		// Index 8 has station info, so its popup shows the info button; index 10 hides it.
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.mapbutton_info).getVisibility());
		map.findViewById(R.id.rightButton).performClick();
		map.findViewById(R.id.rightButton).performClick();
		assertSelected(10);
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.mapbutton_info).getVisibility());
	}

	@Test
	public void stationListButtonOpensTheListAndTheFinishBroadcastClosesTheMap() {
		open(new Intent());
		map.findViewById(R.id.stationListButton).performClick();
		assertEquals(StationListActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// The action string must match the one the map listens for. LocalBroadcastManager delivers
		// through the main looper, so the short idle has to come before the check.
		LocalBroadcastManager.getInstance(map).sendBroadcast(new Intent("stl-route-map-refresh-request"));
		idle(10);
		assertTrue(map.isFinishing());
	}
}
