/*
 * Checks the about screen's two-page pager, its page indicators, the HTML asset each page loads,
 * and which links the WebView client sends to an outside viewer.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pager, indicators and WebViews are all read from one activity built through its full
 * lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void twoPagesWithIndicatorsAndLinksOpenOutside() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ViewPager pager = about.findViewById(R.id.aboutPager);
		View indicator1 = about.findViewById(R.id.indicator01);
		View indicator2 = about.findViewById(R.id.indicator02);
		// On the first page only the first indicator is shown; the second is GONE.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, indicator1.getVisibility());
		assertEquals(View.GONE, indicator2.getVisibility());
		WebView first = pager.getChildAt(0).findViewById(R.id.aboutWebView);
		assertEquals("file:///android_asset/about/AboutInfo.html", shadowOf(first).getLastLoadedUrl());

		// Changing the page swaps which indicator is shown.
		pager.setCurrentItem(1);
		assertEquals(View.GONE, indicator1.getVisibility());
		assertEquals(View.VISIBLE, indicator2.getVisibility());
		WebView second = pager.getChildAt(1).findViewById(R.id.aboutWebView);
		assertEquals("file:///android_asset/about/AboutAgreement.html", shadowOf(second).getLastLoadedUrl());

		// True means the WebView does not load the link itself; a VIEW intent carrying the link is
		// started instead.
		assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "https://www.example.com/privacy"));
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/privacy", link.getDataString());
		// The gallery maker's own pages load in place; a link without a host opens outside.
		assertFalse(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "http://www.gallery-maker.example/personalinfo"));
		// Loading in place starts no activity.
		assertNull(shadowOf(about).getNextStartedActivity());
		assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "mailto:info@example.com"));
	}
}
