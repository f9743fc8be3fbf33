/*
 * Checks the popup main menu opened from PhotoGalleryActivity. Each entry starts its section with
 * NEW_TASK and CLEAR_TOP, closes the menu and finishes the gallery. The entry for the current
 * screen shows as selected and does nothing. The close button hides the menu, and the menu can
 * then be opened again.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.AboutActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.CreditListActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.PhotoGalleryActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.PhotoMusicActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.RouteMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Opens the menu with menuButton and returns it as the application's latest popup, already
	 * checked to be showing.
	 */
	private PopupWindow openMenu(Activity screen) {
		screen.findViewById(R.id.menuButton).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void eachEntryOpensItsSection() {
		// Paired by index with sections below, so keep both arrays in the same order.
		int[] entries = {R.id.photoMusicButton, R.id.routeMapButton, R.id.creditButton, R.id.aboutButton};
		Class<?>[] sections = {PhotoMusicActivity.class, RouteMapActivity.class, CreditListActivity.class, AboutActivity.class};
		for (int i = 0; i < entries.length; i++) {
			// A new gallery for each round, since every entry finishes the gallery it was opened
			// from.
			PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
			PopupWindow menu = openMenu(gallery);
			menu.getContentView().findViewById(entries[i]).performClick();
			Intent next = shadowOf(gallery).getNextStartedActivity();
			assertEquals(sections[i].getName(), next.getComponent().getClassName());
			// The whole flag set must equal NEW_TASK | CLEAR_TOP, so any extra flag fails the
			// test.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
			assertTrue(gallery.isFinishing());
			assertFalse(menu.isShowing());
		}
	}

	@Test
	public void currentScreensEntryIsSelectedAndDoesNothing_closeClosesTheMenu() {
		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
		PopupWindow menu = openMenu(gallery);
		assertTrue(menu.getContentView().findViewById(R.id.photoGalleryButton).isSelected());
		assertFalse(menu.getContentView().findViewById(R.id.photoMusicButton).isSelected());

		// Tapping the current screen's entry starts nothing and leaves the menu open.
		menu.getContentView().findViewById(R.id.photoGalleryButton).performClick();
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(menu.isShowing());

		menu.getContentView().findViewById(R.id.menu_close).performClick();
		assertFalse(menu.isShowing());
		// The activity's own isMenuVisible flag follows the popup.
		assertFalse(gallery.isMenuVisible());
		// The menu opens again once closed.
		assertTrue(openMenu(gallery).isShowing());
	}
}
