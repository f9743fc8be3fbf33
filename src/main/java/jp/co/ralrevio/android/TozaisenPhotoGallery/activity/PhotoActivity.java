/*
 * Shows one photo at a time in a full-screen pager and lets the user share it to Facebook or
 * Twitter. The shown index starts from DataManager.photoNumber, and every page change writes it
 * back there. A short tap on the pager slides the header in or out, while a swipe changes the
 * page. Sharing opens a popup. Twitter first checks for a stored access token and, if none is
 * stored, runs the OAuth flow: a background request-token fetch, then the browser, then
 * onNewIntent, which exchanges the verifier for a token. Both Facebook and Twitter then open a
 * message-input screen with the photo index.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.adapter.PhotoPagerAdapter;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseAnimation;
import jp.co.ralrevio.android.TozaisenPhotoGallery.sns.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * 写真詳細Activity
 *
 */
public class PhotoActivity extends BaseActivity{
	private static final String		TAG								= "PhotoActivity";
	/**
	 * Zero-based index of the shown photo. It is kept in step with the pager and DataManager, and
	 * it is the position passed to both share screens.
	 */
	private int 					photoIndex;
	private ViewPager				mViewPager;
	private RelativeLayout			mRelativeLayout;
	private Button					mShareButton;
	private TextView				mTextPage;
	/**
	 * Pointer coordinates captured on ACTION_DOWN and compared on ACTION_UP, to tell a tap from a
	 * swipe.
	 */
	private float					mTouchPosX;
	private float					mTouchPosY;
	/**
	 * Tracks whether the header is shown, so each tap chooses the opposite animation.
	 */
	private boolean					isTopMenuVisible;

	/**
	 * The callback URL, the Twitter instance and the request token are set by twitterOAuth and
	 * startAuthorize, then read by onNewIntent. The token exchange needs the same request token
	 * that produced the authorization URL.
	 */
	private String mCallbackURL;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private PopupWindow popupWindow;
	private View popupView;

	private BaseAnimation baseAnimation;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		baseAnimation = new BaseAnimation();

		// 最初は表示状態
		isTopMenuVisible = true;

		baseLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.headerLayer);
		baseAnimation.resetPositionTopMenuGone(mRelativeLayout);

		// 表示する写真番号をDataManagerから取得
		photoIndex = DataManager.getInstance().photoNumber;

		mTextPage = (TextView) findViewById(R.id.photoPage);
		// The label shows a one-based number over a fixed total of 144, so index 0 reads "1 /
		// 144".
		mTextPage.setText(String.valueOf(photoIndex + 1) + " / " + 144);
		mTextPage.setTypeface(mTypefaceGarageGothic);

		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPhotoGalleryScene();
			}
		});

		mMenuButton = (Button) findViewById(R.id.menuButton);
		mMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopupButton(Constants.ID_SCENE_PHOTO_GALLERY, false);
			}
		});

		mShareButton = (Button) findViewById(R.id.shareButton);
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSharePopup(baseLayout, "tes", "movieTitle", "artistName");
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.PhotoPager);
		mViewPager.setCurrentItem(photoIndex);
		mViewPager.setAdapter(new PhotoPagerAdapter(this));
		// Keeps the label, photoIndex and DataManager.photoNumber in step, so the gallery and the
		// share screens see the photo currently on screen.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mTextPage.setText(String.valueOf(position + 1) + " / " + 144);
				photoIndex = position;
				DataManager.getInstance().photoNumber = photoIndex; // DataManagerクラスに新しいpositionをセット
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 写真をタップするとトップメニューの表示・非表示を切り替える
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every gesture starts with ACTION_DOWN, so the stored start point always belongs
				// to the current gesture when ACTION_UP arrives.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTouchPosX = event.getX();
					mTouchPosY = event.getY();
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a nearly stationary touch toggles the header; a drag longer than the
					// limit is a swipe and leaves the header as it is.
					if(isTouchPositionClose(mTouchPosX, mTouchPosY, event.getX(), event.getY())){
						if(isTopMenuVisible){
							// TopMenuを隠す
							isTopMenuVisible = false;
							// animation
							baseAnimation.animationTopMenuMoveDown(mRelativeLayout);
						}else{
							// TopMenuを表示
							isTopMenuVisible = true;
							// animation
							baseAnimation.animationTopMenuMoveUp(mRelativeLayout);
						}
					}
				}

				// Returning false leaves the event unconsumed, so the ViewPager still receives it
				// and can scroll between pages.
				return false;
			}
		});

		// Now that the adapter is attached, this jumps straight to the stored index without a
		// smooth-scroll animation.
		mViewPager.setCurrentItem(photoIndex, false);
	}

	// タッチ位置が近いか判定
	private boolean isTouchPositionClose(float oX, float oY, float nX, float nY){

		int LIMIT_DISTANCE = 10;
		boolean isClose = false;

		// Straight-line distance between the down and up points. Example: down at (100,100) and up
		// at (106,108) gives sqrt(36+64)=10, which is not below the limit of 10, so that gesture
		// does not count as a tap.
		float distance = (float) Math.sqrt((oX - nX) * (oX - nX) + (oY - nY) * (oY - nY));

		if(distance < LIMIT_DISTANCE) isClose = true;
		return isClose;
	}


	@Override
	public void onBackPressed() {
		// Back is routed through gotoPhotoGalleryScene, which starts the gallery activity and
		// finishes this one, instead of the default back-stack pop.
		gotoPhotoGalleryScene();
	}

	// 写真一覧画面へ戻る
	private void gotoPhotoGalleryScene() {
		Intent intent = new Intent(getApplicationContext(), PhotoGalleryActivity.class);
		startActivity(intent);
		finish();
		System.gc();
	}


	// 共有用のポップアップウィンドウを表示する
	public void openSharePopup(View view, String movieUrl, String movieTile, String artistName){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new full-screen window is built on each call. Being focusable and outside-touchable
		// with a background drawable, it is dismissed by touches outside its content.
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

		Drawable drawable = getResources().getDrawable(R.drawable.a_popup_trans); // 全体背景を透過させる
		popupWindow.setBackgroundDrawable(drawable);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// inflate
		popupView = layoutInflater.inflate(R.layout.popup_movie_share, null);
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// popupWindow
		if (popupWindow.isShowing()) {
			closePopupWindow(popupWindow);
		} else {
			popupWindow.setContentView(popupView);
			popupWindow.setAnimationStyle(R.style.AnimationBlackFade);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);		// 中央に表示

			// キャンセルボタンのsetOnClick処理
			ImageView popupCansel = (ImageView) popupView.findViewById(R.id.img_share_cancel);
			popupCansel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopupWindow(popupWindow);
				}
			});

			// TwitterボタンのsetOnClick処理
			ImageView popupTwitter = (ImageView) popupView.findViewById(R.id.img_share_twitter);
			popupTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed right after the share action starts, whether or not
					// OAuth is still pending.
					shareTwitter(movieUrl, movieTile, artistName);
					closePopupWindow(popupWindow);
				}
			});

			ImageView popupFacebook = (ImageView) popupView.findViewById(R.id.img_share_facebook);
			popupFacebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareFacebook();
					closePopupWindow(popupWindow);
				}
			});
		}
	}

	private void shareFacebook(){
		Bundle bundle = new Bundle();
		// The photo position travels under the key FACEBOOK_SHARE_PICTURE_POSITION; both Twitter
		// paths use the same key.
		bundle.putInt(Constants.FACEBOOK_SHARE_PICTURE_POSITION, photoIndex);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(PhotoActivity.this, FacebookMessageInputActivity.class);
		PhotoActivity.this.startActivity(intent);
	}

	private void shareTwitter(String movieUrl, String movieTile, String artistName) {
		Logger.debug(TAG, "shareTwitter");

		// With no stored token, the message screen opens only later, from successOAuth, after the
		// browser round trip finishes.
		if (!TwitterUtils.hasAccessToken(PhotoActivity.this)) {
			Logger.debug(TAG, "shareTwitter : !TwitterUtils.hasAccessToken");

			// TwitterOAuth
			twitterOAuth();
		} else {
			Logger.debug(TAG, "shareTwitter : TwitterUtils OK");

			Bundle bundle = new Bundle();
			bundle.putInt(Constants.FACEBOOK_SHARE_PICTURE_POSITION, photoIndex);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(PhotoActivity.this, TwitterMessageInputActivity.class);
			PhotoActivity.this.startActivity(intent);
		}
	}

	// popupWindow終了
	public void closePopupWindow(PopupWindow popup) {
		if (popup != null){
			popup.dismiss();
		}
	}

	/**
	 * Twitter認証を開始する
	 */
	// login
	private void twitterOAuth() {

		mCallbackURL = getString(R.string.twitter_callback_url);
		mTwitter = TwitterUtils.getTwitterInstance(PhotoActivity.this);

		// reset access token
		mTwitter.setOAuthAccessToken(null);

		startAuthorize();
	}

	// oAuth認証
	private void startAuthorize() {
		// The network call runs off the main thread. On a TwitterException, authUrl stays null, so
		// no browser opens and the user sees no message.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String authUrl = null;
				try {
					// get request token.
					mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL); // リクエストトークン作成

					// create authorization url
					authUrl = mRequestToken.getAuthorizationURL(); // ユーザーに認証を促すURLを作成
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return authUrl;
			}

			@Override
			protected void onPostExecute(String url) {
				if (url != null) {
					// Webブラウザ起動
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));

					// The browser shows Twitter's authorization page. The later callback is
					// handled by onNewIntent when its data URI starts with mCallbackURL.
					startActivity(intent);
				}
			}
		};

		task.execute();
	}

	// oAuth認証が済んだ後の処理
	@Override
	public void onNewIntent(Intent intent) {

		Logger.debug("test", "onNewIntent : ");

		// Ignores any intent without data or whose URI does not start with the callback URL.
		if (intent == null || intent.getData() == null
				|| !intent.getData().toString().startsWith(mCallbackURL)) { // コールバックURLからの呼び出しか確認
			return;
		}

		// 渡されたクエリパラメーターの"oauth_verifier"取得
		String verifier = intent.getData().getQueryParameter("oauth_verifier");

		AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(String... params) {
				AccessToken accessToken = null;
				try {
					// Twitterからのクエリパラメータから取得したトークンを用いてアクセス
					accessToken = mTwitter.getOAuthAccessToken(mRequestToken,params[0]);
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return accessToken;
			}
			@Override
			protected void onPostExecute(AccessToken accessToken) {
				if (accessToken != null) {
					showToast("認証成功！");
					// OAuth終了後処理
					successOAuth(accessToken);
					// The activity finishes on both outcomes. On success,
					// TwitterMessageInputActivity has already been started by successOAuth.
					finish();
				} else {
					// ログイン失敗・・・
					showToast("認証失敗。。。");
					finish();
				}
			}
		};
		task.execute(verifier);
	}

	// アクセストークンを永続化する
	private void successOAuth(AccessToken accessToken) {
		// アクセストークンを保存しておく
		TwitterUtils.storeAccessToken(PhotoActivity.this, accessToken);

		Bundle bundle = new Bundle();
		bundle.putInt(Constants.FACEBOOK_SHARE_PICTURE_POSITION, photoIndex);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(PhotoActivity.this, TwitterMessageInputActivity.class);
		PhotoActivity.this.startActivity(intent);
	}

	// 簡易メッセージ表示用
	private void showToast(String text) {
		Toast.makeText(PhotoActivity.this, text, Toast.LENGTH_LONG).show();
	}
}
