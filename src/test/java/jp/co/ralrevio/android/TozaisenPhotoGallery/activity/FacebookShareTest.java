/*
 * Drives the Facebook share flow: photo viewer, share popup, message screen, send. The SDK's
 * domain points at a local graph server, and sessions are opened from tokens instead of through a
 * sign-in screen. Each test counts the graph's uploads before sending and checks how many were
 * added afterwards. tearDown waits for the SDK's requests still in progress, then clears the
 * active session so the next test starts signed out.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.Settings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.GraphStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookShareTest {

	/**
	 * The local graph server for one test. It issues tokens and records uploads.
	 */
	private GraphStandIn graph;

	@Before
	public void setUp() throws Exception {
		graph = GraphStandIn.start();
		// Every SDK request goes to this domain for the rest of the test.
		Settings.setFacebookDomain(graph.domain());
		// Writes the photo files that the viewer and the upload read.
		TestSupport.putPhotos(RuntimeEnvironment.getApplication());
	}

	/** The SDK's requests still under way end here, and its session with them, not in the next test. */
	@After
	public void tearDown() throws Exception {
		// About one second of looper rounds and sleeps, so late SDK callbacks land within this
		// test.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The session is static in the SDK, so it would otherwise carry over to the next test.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	/** Facebook's sign-in is not rebuilt: the session opens from a token through the SDK's API. */
	private static void signIn(String token, String... permissions) {
		List<String> granted = Arrays.asList(permissions);
		// The token expires an hour from now and lists the granted permissions; no callback is
		// passed.
		Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
				AccessToken.createFromExistingAccessToken(token, new Date(System.currentTimeMillis() + 3600000L),
						new Date(), AccessTokenSource.TEST_USER, granted), null);
		assertTrue(Session.getActiveSession().isOpened());
	}

	/** From the viewer's share popup to the message screen, with a message typed. */
	private FacebookMessageInputActivity messageScreen(String text) {
		// Photo 3 is chosen, and the same index must reach the message screen's extra.
		DataManager.getInstance().photoNumber = 3;
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		photo.findViewById(R.id.shareButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.img_share_facebook).performClick();
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(FacebookMessageInputActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("FACEBOOK_SHARE_PICTURE_POSITION", -1));
		// The message screen is built from the intent the viewer started, so it gets the same
		// extras.
		FacebookMessageInputActivity input = Robolectric.buildActivity(FacebookMessageInputActivity.class, next).setup().get();
		((EditText) input.findViewById(R.id.edit_facebook_message)).setText(text);
		return input;
	}

	@Test
	public void sendPostsThePhotoAndMessageThenCloses() throws Exception {
		signIn(graph.issueToken(), "public_profile", "publish_actions");
		// Uploads are counted relative to this number, not from zero.
		int before = graph.uploads().size();
		FacebookMessageInputActivity input = messageScreen("Arai at dusk");
		input.findViewById(R.id.btn_facebook_send).performClick();
		// The newest dialog is the progress spinner shown while the post is sent.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());

		// The send finishes on background threads; the screen closes when it is done.
		waitFor(input::isFinishing);
		assertEquals(before + 1, graph.uploads().size());
		GraphStandIn.Upload upload = graph.uploads().get(before);
		assertEquals("Arai at dusk", upload.message);
		// The uploaded bytes decode to the 16 by 9 image that putPhotos wrote, so the photo file
		// is sent at its stored size.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.photo));
		assertEquals(16, image.getWidth());
		assertEquals(9, image.getHeight());
		// The spinner is dismissed before or as the screen closes.
		assertTrue(!spinner.isShowing());
	}

	@Test
	public void aGraphErrorClosesTheScreenWithNothingPosted() throws Exception {
		// The graph never issued this token, so the post fails. The screen still closes.
		signIn("token-the-graph-never-issued", "public_profile", "publish_actions");
		int before = graph.uploads().size();
		FacebookMessageInputActivity input = messageScreen("Arai at dusk");
		input.findViewById(R.id.btn_facebook_send).performClick();
		waitFor(input::isFinishing);
		assertEquals(before, graph.uploads().size());
	}

	@Test
	public void withoutPublishPermissionSendAsksTheSdkForIt() throws Exception {
		// Without publish_actions, send asks the SDK for it, and the SDK starts its LoginActivity
		// instead of posting.
		signIn(graph.issueToken(), "public_profile");
		int before = graph.uploads().size();
		FacebookMessageInputActivity input = messageScreen("Arai at dusk");
		input.findViewById(R.id.btn_facebook_send).performClick();
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		assertEquals("com.facebook.LoginActivity", shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, graph.uploads().size());
	}

	@Test
	public void cancelClosesWithoutPosting() throws Exception {
		// Cancel needs no session; the screen closes at once and nothing is posted.
		int before = graph.uploads().size();
		FacebookMessageInputActivity input = messageScreen("Arai at dusk");
		input.findViewById(R.id.btn_facebook_cancel).performClick();
		assertTrue(input.isFinishing());
		assertEquals(before, graph.uploads().size());
	}
}
