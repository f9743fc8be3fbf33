/*
 * Builds twitter4j clients, keeps the user's OAuth access token in private SharedPreferences, and
 * posts statuses. getTwitterInstance always sets the consumer key and secret from string
 * resources. It adds the stored token only after storeAccessToken has saved one; before that,
 * loadAccessToken returns null and the client carries only the consumer key. tweetImage builds its
 * client on the calling thread and runs the network call on an AsyncTask.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter helpers: the client with the app's consumer key, the stored access token, and tweeting.
 */
public class TwitterUtils {

	/**
	 * Log tag passed to Logger.
	 */
	private static final String TAG = "TwitterUtils";

	/**
	 * The client with the app's consumer key, and the stored access token when there is one.
	 */
	public static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		// The consumer key and secret are set before any access token is attached.
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret));
		AccessToken accessToken = loadAccessToken(context);
		// With no stored token, the client is returned with only the consumer credentials set.
		if (accessToken != null) {
			twitter.setOAuthAccessToken(accessToken);
		}
		return twitter;
	}

	public static void storeAccessToken(Context context, AccessToken accessToken) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// The token and its secret are stored under separate keys, and loadAccessToken needs both
		// of them.
		editor.putString(Constants.PREF_TWITTER_TOKEN, accessToken.getToken());
		editor.putString(Constants.PREF_TWITTER_TOKEN_SECRET, accessToken.getTokenSecret());
		// commit writes synchronously, so a later hasAccessToken call in the same flow sees the
		// new token.
		editor.commit();
	}

	public static boolean hasAccessToken(Context context) {
		// Reads the preferences on every call; nothing is cached in this class.
		return loadAccessToken(context) != null;
	}

	private static AccessToken loadAccessToken(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String token = preferences.getString(Constants.PREF_TWITTER_TOKEN, null);
		String tokenSecret = preferences.getString(Constants.PREF_TWITTER_TOKEN_SECRET, null);
		// If either key is missing, there is no token; for example, a token stored without its
		// secret gives null.
		if (token == null || tokenSecret == null) {
			return null;
		}
		return new AccessToken(token, tokenSecret);
	}

	private static SharedPreferences getPreferences(Context context) {
		// All of these values live in the one private preferences file named by
		// Constants.PREF_NAME.
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Posts one status, the message followed by the image URL, in the background.
	 */
	public void tweetImage(Context context, String message, String imageUrl) {
		final Twitter twitter = getTwitterInstance(context);
		// The status text is the message, one space, then the URL.
		final String text = message + " " + imageUrl;
		new AsyncTask<Void, Void, twitter4j.Status>() {
			@Override
			protected twitter4j.Status doInBackground(Void... params) {
				try {
					// This runs on a worker thread. A TwitterException is logged and turned into
					// null rather than thrown.
					return twitter.updateStatus(text);
				} catch (TwitterException e) {
					Logger.error(TAG, "tweetImage failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(twitter4j.Status status) {
				// onPostExecute runs on the main thread. A null status means the post failed, and
				// nothing is reported beyond the log.
				if (status != null) {
					Logger.debug(TAG, "tweetImage: " + status.getId());
				}
			}
		}.execute();
	}
}
