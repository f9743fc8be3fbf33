/*
 * Follows a photo share to Twitter from PhotoActivity against a local TwitterStandIn server.
 * Without a token, the share popup opens the browser on the authorize page; with a stored token it
 * goes straight to TwitterMessageInputActivity. The callback URL returns to PhotoActivity through
 * newIntent, where the token exchange stores the access token and opens the message screen.
 * Sending posts the typed text with the photo's URL. Cancel posts nothing, a callback to another
 * address is ignored, and a wrong verifier ends with a toast and no token.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;
import jp.co.ralrevio.android.TozaisenPhotoGallery.sns.TwitterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterStandIn;
import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	/**
	 * Started for each test; statuses() lists the texts posted to it.
	 */
	private TwitterStandIn twitter;
	private ActivityController<PhotoActivity> controller;
	private PhotoActivity photo;

	@Before
	public void setUp() throws Exception {
		twitter = TwitterStandIn.start();
		// The viewer shows gallery photo 3, and both the tweet and the share extra carry this
		// index.
		DataManager.getInstance().photoNumber = 3;
		// Kept so callbacks can be delivered to the same PhotoActivity with newIntent.
		controller = Robolectric.buildActivity(PhotoActivity.class).setup();
		photo = controller.get();
	}

	/** The viewer's share popup, then Twitter; answers the activity the share starts. */
	private Intent shareToTwitter() throws InterruptedException {
		photo.findViewById(R.id.shareButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.img_share_twitter).performClick();
		// Picking Twitter dismisses the popup at once, but the next activity starts later, hence
		// the wait.
		assertFalse(popup.isShowing());
		// peek leaves the intent queued so the next line can take it.
		waitFor(() -> shadowOf(photo).peekNextStartedActivity() != null);
		return shadowOf(photo).getNextStartedActivity();
	}

	/** The user approves on the authorize page, which sends the browser on to the callback. */
	private static String approve(Intent browser) throws Exception {
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser must open the authorization URL set through the
		// twitter4j.oauth.authorizationURL system property.
		assertTrue(browser.getDataString().startsWith(System.getProperty("twitter4j.oauth.authorizationURL")));
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the test can read the 302 and its Location header, which
		// is the callback carrying oauth_token and oauth_verifier.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	@Test
	public void signsInThenTweetsTheTypedMessageWithThePhotosUrl() throws Exception {
		// The count is taken first so the new tweet can be found by its index.
		int before = twitter.statuses().size();
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(approve(shareToTwitter())));
		// The callback must resolve to PhotoActivity through the manifest, just as a browser would
		// send it.
		assertEquals(PhotoActivity.class.getName(),
				photo.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// Delivered to the existing activity as a new intent, which runs the token exchange.
		controller.newIntent(callback);
		waitFor(photo::isFinishing);
		assertTrue(TwitterUtils.hasAccessToken(photo));
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(TwitterMessageInputActivity.class.getName(), next.getComponent().getClassName());

		TwitterMessageInputActivity input = Robolectric.buildActivity(TwitterMessageInputActivity.class, next).setup().get();
		EditText message = input.findViewById(R.id.edit_twitter_message);
		TextView count = input.findViewById(R.id.txt_message_count);
		// The message starts with two blank lines followed by the app description.
		String prefilled = "\n\n" + input.getString(R.string.text_app_description);
		assertEquals(prefilled, message.getText().toString());
		assertEquals(prefilled.length() + " / 140", count.getText().toString());
		message.setText("Sendai at night");
		// "Sendai at night" has 15 characters; the counter shows the length over 140.
		assertEquals("15 / 140", count.getText().toString());

		input.findViewById(R.id.btn_twitter_send).performClick();
		// The screen closes at once and the tweet is posted afterwards, so the test waits for the
		// count to grow.
		assertTrue(input.isFinishing());
		waitFor(() -> twitter.statuses().size() > before);
		// The posted text is the message, a space, the picture label string and gallery URL 3.
		assertEquals("Sendai at night " + input.getString(R.string.facebook_dialog_picture) + PhotoModel.getGallerys().get(3),
				twitter.statuses().get(before));
	}

	@Test
	public void withAStoredTokenTheShareGoesStraightToTheMessage_cancelPostsNothing() throws Exception {
		TwitterUtils.storeAccessToken(photo, new AccessToken("1-stored", "secret"));
		Intent next = shareToTwitter();
		assertEquals(TwitterMessageInputActivity.class.getName(), next.getComponent().getClassName());
		// The photo index travels in FACEBOOK_SHARE_PICTURE_POSITION.
		assertEquals(3, next.getIntExtra("FACEBOOK_SHARE_PICTURE_POSITION", -1));

		int before = twitter.statuses().size();
		TwitterMessageInputActivity input = Robolectric.buildActivity(TwitterMessageInputActivity.class, next).setup().get();
		input.findViewById(R.id.btn_twitter_cancel).performClick();
		assertTrue(input.isFinishing());
		// A pause long enough for a background post to appear; an unchanged count means nothing
		// was sent.
		Thread.sleep(300);
		assertEquals(before, twitter.statuses().size());
	}

	@Test
	public void anotherCallbackIsIgnored_aFailedExchangeClosesWithNothingStored() throws Exception {
		String callback = approve(shareToTwitter());
		// A callback to an address other than the configured one is not treated as a sign-in.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/done?oauth_verifier=x")));
		Thread.sleep(300);
		assertFalse(photo.isFinishing());

		// Keeps the real callback's oauth_token but replaces the verifier, so the exchange itself
		// fails.
		Uri wrongVerifier = Uri.parse(callback).buildUpon().clearQuery()
				.appendQueryParameter("oauth_token", Uri.parse(callback).getQueryParameter("oauth_token"))
				.appendQueryParameter("oauth_verifier", "wrong").build();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, wrongVerifier));
		waitFor(photo::isFinishing);
		// A failure shows this toast, stores no token and starts nothing.
		assertEquals("認証失敗。。。", ShadowToast.getTextOfLatestToast());
		assertFalse(TwitterUtils.hasAccessToken(photo));
		assertNull(shadowOf(photo).getNextStartedActivity());
	}
}
