/*
 * Checks the artist page filled in from the index in the "SelectImageCreditID" extra. For index 1
 * it checks the texts, the photo, a link span, and that back finishes the screen. For index 4 it
 * checks that links with empty values hide both their label and their link.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditInfoActivityTest {

	/**
	 * The artist index is passed only through this extra.
	 */
	private CreditInfoActivity open(int index) {
		return Robolectric.buildActivity(CreditInfoActivity.class,
				new Intent().putExtra("SelectImageCreditID", index)).setup().get();
	}

	/**
	 * Reads a TextView's text as a plain string.
	 */
	private static String text(CreditInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheArtistsTextsPhotoAndLinks() {
		CreditInfoActivity info = open(1);
		assertEquals("Ren Hoshino", text(info, R.id.creditInfoTitle));
		assertEquals("Ren Hoshino", text(info, R.id.name_en));
		// The Japanese name, profile and comment come from string arrays, read at the same index.
		assertEquals(info.getResources().getStringArray(R.array.artistname_ja)[1], text(info, R.id.name_ja));
		assertEquals("Rapper", text(info, R.id.job));
		assertEquals(info.getResources().getStringArray(R.array.profile)[1], text(info, R.id.artistprofile));
		assertEquals(info.getResources().getStringArray(R.array.comment)[1], text(info, R.id.commentText));
		// The artist photo is set when the page is created.
		assertNotNull(((ImageView) info.findViewById(R.id.artistPhoto)).getDrawable());

		// A link is shown as a link to its address.
		Spanned site = (Spanned) ((TextView) info.findViewById(R.id.siteUri01)).getText();
		// The link text is a Spanned that carries a URLSpan, and the span holds the address.
		URLSpan[] links = site.getSpans(0, site.length(), URLSpan.class);
		assertEquals("https://example.com/ren-hoshino", links[0].getURL());
		assertEquals(View.VISIBLE, info.findViewById(R.id.facebookUri).getVisibility());

		// The back button finishes the screen.
		info.findViewById(R.id.backButton).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void anEmptyLinkHidesItsLabelAndLink() {
		CreditInfoActivity info = open(4);
		// Each pair is a label and its link view; both must be GONE when the link is empty.
		int[][] hidden = {{R.id.siteTitle01, R.id.siteUri01}, {R.id.siteTitle02, R.id.siteUri02}, {R.id.facebook, R.id.facebookUri}};
		for (int[] pair : hidden) {
			assertEquals(View.GONE, info.findViewById(pair[0]).getVisibility());
			assertEquals(View.GONE, info.findViewById(pair[1]).getVisibility());
		}
		// The Twitter row stays shown for this artist.
		assertEquals(View.VISIBLE, info.findViewById(R.id.twitter).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.twitterUri).getVisibility());
	}
}
