/*
 * Checks the artist list: six rows, row text from the adapter, and a tap that opens the artist
 * page at the same index. It also checks that choosing About from an artist page's menu finishes
 * both that page and the list that is still open.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activities are built directly with Robolectric, so the back stack is whatever the test
 * creates.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditListActivityTest {

	@Test
	public void listsSixArtistsAndATapOpensThatArtistsPage() {
		CreditListActivity credits = Robolectric.buildActivity(CreditListActivity.class).setup().get();
		ListView rows = credits.findViewById(R.id.creditListView);
		// One row per artist.
		assertEquals(6, rows.getAdapter().getCount());
		// The row view is built by the adapter itself, with no recycled view.
		TextView name = rows.getAdapter().getView(2, null, rows).findViewById(R.id.listMessage01);
		assertEquals("Sora Kudo", name.getText().toString());

		// Position and id are both 2, and the extra is expected to carry 2.
		rows.performItemClick(null, 2, 2);
		Intent next = shadowOf(credits).getNextStartedActivity();
		assertEquals(CreditInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("SelectImageCreditID", -1));
	}

	@Test
	public void choosingAnotherSectionFromAnArtistsPageClosesTheList() {
		CreditListActivity credits = Robolectric.buildActivity(CreditListActivity.class).setup().get();
		CreditInfoActivity info = Robolectric.buildActivity(CreditInfoActivity.class,
				new Intent().putExtra("SelectImageCreditID", 0)).setup().get();
		info.findViewById(R.id.menuButton).performClick();
		// The menu is the newest popup the application has shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.aboutButton).performClick();
		// Runs work that the menu posted to the main looper before the intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AboutActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		// The list, built separately above, is also finishing, so the menu choice reaches
		// activities other than the one that opened it.
		assertTrue(credits.isFinishing());
	}
}
