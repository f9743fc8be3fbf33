/*
 * Plays a fixed list of bundled tracks one after another while showing photos as a timed slideshow
 * with fade and zoom effects, plus caption images for the current track and for the place the
 * photos belong to. playMusicWithIndex creates the player, posts its start SLIDE_SHOW_DELAY_TIME
 * ms later and calls startSlideShow. startSlideShow runs a Timer that ticks every changeTime ms of
 * the current track; on the UI thread each tick shows a photo, animates it, picks the next photo
 * and decides on the track caption. Photos are drawn place by place: a random placeArray index
 * picks a place, all indices of that place are shuffled into nextArray, and they are used up one
 * per tick before another place is chosen. The player and both timers are shared state that onStop
 * pauses or cancels and onStart resumes, and prev, next and track completion release the player
 * first so a new one is built for the new index.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.config.AppConfig;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseAnimation;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.MusicData;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

/**
 * 画像をスライドショーしながらＢＧＭを再生
 *
 */
@SuppressWarnings("deprecation")
public class PhotoMusicActivity extends BaseActivity implements MediaPlayer.OnCompletionListener
{
	// set ログ
	private static final String TAG = "PhotoMusicActivity";

	/**
	 * Supplies photo drawables and their count by index; these are the same indices that
	 * placeArray positions and nextArray entries hold.
	 */
	private PhotoModel mPhotoModel;
	/**
	 * Track list in playback order; the slideshow period, the caption image and both text views
	 * all read the entry at mCurrentMusicIndex.
	 */
	private ArrayList<MusicData> musicData;
	/**
	 * Index of the photo the next slideshow tick shows, set from nextArray by setPlacePhoto.
	 */
	private int mPosition;
	/**
	 * Replaced on every startSlideShow after the old one is cancelled, so this activity runs at
	 * most one slideshow timer; null once stopped.
	 */
	private Timer mSlideShowTimer;
	/**
	 * Refreshes the play-time text; restarted by each startSlideShow and cancelled in onStop.
	 */
	private Timer mPlayTimeTimer;

	private BaseAnimation baseAnimation;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mMusicBar;
	private Button mButtonPrev;
	private Button mButtonNext;
	private Button mButtonMute;

	private TextView mTextViewArtist;
	private TextView mTextViewMusic;
	private TextView mTextViewTime;
	private ImageView mImageView;
	private ImageView mTypoImage;
	private ImageView typoPlaceTextImage;

	private LinearLayout typoPlaceLayout;

	/**
	 * Mirrors whether the music stream is at zero; checkMute re-reads it from the stream, and a
	 * selected mute button means sound on.
	 */
	private boolean isMute;
	/**
	 * Flips on each qualifying tap and chooses which pair of bar animations runs.
	 */
	private boolean isTopMenuVisible;
	/**
	 * Kept within 0..musicData.size()-1 because every change to it wraps at both ends.
	 */
	private int mCurrentMusicIndex = 0;
	/**
	 * Milliseconds, passed to postDelayed; the slideshow starts at once, so its first photo leads
	 * the music by this amount.
	 */
	private int SLIDE_SHOW_DELAY_TIME = 360;	// スライドショーが開始されてから音楽を流すまでの猶予時間
	/**
	 * Set when a new track's player is built and cleared once its caption is shown, so each
	 * track's caption appears at most once.
	 */
	private boolean trackStartType = true;
	/**
	 * Count of nextArray entries not yet used; setPlacePhoto counts it down, and a value below 1
	 * makes it choose a new place.
	 */
	private int photoMax = 0;
	/**
	 * True from the start of a place caption until its fade-out ends; while it is true the track
	 * caption is held back.
	 */
	private boolean placeStartType = false;

	private AudioManager mAudioManager;
	/**
	 * Null before the first track and between tracks; playMusicWithIndex builds a new player only
	 * when this is null.
	 */
	private MediaPlayer player;
	/**
	 * Holds the delayed player start; onStop removes its callbacks so a pending start does not
	 * fire while the activity is stopped.
	 */
	private Handler mMusicStartHandler = new Handler();

	// set アニメーション
	private AlphaAnimation alphaIn;
	private AlphaAnimation alphaOut;
	private AlphaAnimation typoMusicIn;
	private AlphaAnimation typoMusicOut;
	private AlphaAnimation typoPlaceOut;
	private ScaleAnimation scale;

	/**
	 * Point of the last ACTION_DOWN, checked against the ACTION_UP point in onTouchEvent.
	 */
	private double mTouchPosX;
	private double mTouchPosY;

	// set 場所
	private int[] placeArray;
	/**
	 * placeArray indices whose place equals the current place, shuffled; read from the end down to
	 * index 0 as photoMax falls.
	 */
	private ArrayList<Integer> nextArray;

	// set アニメーションセット
	private AnimationSet animationSetTypo;
	/**
	 * Rebuilt by initPlaceTypoAnimation each time a place caption starts.
	 */
	private AnimationSet animationSetTypoPlace;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_music);


		baseAnimation = new BaseAnimation();
		isTopMenuVisible = true;

		// モデル生成
		mPhotoModel = new PhotoModel(getApplicationContext());

		// レイアウト
		baseLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		// Header and footer start hidden while isTopMenuVisible is true, so the first tap takes
		// the true branch in onTouchEvent.
		mRelativeLayout = (RelativeLayout) findViewById(R.id.headerLayer);
		mRelativeLayout.setVisibility(View.GONE);
		mMusicBar = (RelativeLayout) findViewById(R.id.FooterLayer);
		mMusicBar.setVisibility(View.GONE);

		mTextViewArtist = (TextView) findViewById(R.id.text_artist_photomusic);
		mTextViewMusic = (TextView) findViewById(R.id.text_music_photomusic);
		mTextViewTime = (TextView) findViewById(R.id.text_playtime_photomusic);

		mImageView = (ImageView) findViewById(R.id.image_music);

		// Fills musicData before any button or lifecycle callback can index into it.
		initMusicData();

		// set タイポグラフィ
		mTypoImage = (ImageView) findViewById(R.id.image_typo);
		// Keeps the track caption hidden until checkTypoGraphy first shows it.
		setMusicTypoDisable();

		typoPlaceLayout = (LinearLayout) findViewById(R.id.typoPlaceLayout);
		typoPlaceTextImage = (ImageView) findViewById(R.id.typoPlaceTextImage);

		// Zero makes the first setPlacePhoto call pick a place and show its caption.
		photoMax = 0;

		// Must exist before onStart reaches startSlideShow, which reads it through setPlacePhoto.
		initPlaceArray();

		// メニュー
		mMenuButton = (Button) findViewById(R.id.menuButton);
		mMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopupButton(Constants.ID_SCENE_PHOTO_AND_MUSIC, false);
			}
		});
		// 前へ
		mButtonPrev = (Button) findViewById(R.id.prev_button);
		mButtonPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releasing first leaves player null, which playMusicWithIndex needs before it
				// builds a player; index 0 wraps to the last entry, 17 with the 18 tracks listed.
				initMediaPlayer();
				mCurrentMusicIndex --;
				if(mCurrentMusicIndex < 0){
					mCurrentMusicIndex = musicData.size() - 1;
				}
				playMusicWithIndex(mCurrentMusicIndex);

			}
		});

		// 次へ
		mButtonNext = (Button) findViewById(R.id.next_button);
		mButtonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPlayTrack();
			}
		});
		// ミュート
		mButtonMute = (Button) findViewById(R.id.vol_button);
		mButtonMute.setSelected(true);
		mButtonMute.setOnClickListener(new View.OnClickListener() {
			// Captured when the listener is built; mAudioManager is assigned further down but is
			// only read inside onClick.
			DataManager data = DataManager.getInstance();

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(isMute){
					isMute = false;
					mButtonMute.setSelected(true);
					// Restores the level that was stored when muting.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, data.saveVolume, 0);
				}else{
					isMute = true;
					mButtonMute.setSelected(false);
					// Stores the current level in DataManager before zeroing the stream so
					// unmuting can restore it.
					data.saveVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
			}
		});

		// 現在のボリュームを取得
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int startVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		DataManager data = DataManager.getInstance();
		// A stored level of zero counts as unset and is replaced with the current level, e.g. 7 if
		// the stream is at 7; a non-zero stored level is kept.
		if(data.saveVolume == 0){
			data.saveVolume = startVolume;
		}

		// Syncs the mute flag and button with the stream's actual level.
		checkMute();

		// set アニメーション
		initTypoAnimation();

		// メディアプレイヤーの初期化
		initMediaPlayer();

		// setPlacePhoto replaces this before the first tick shows a photo.
		mPosition = 0;
	}

	// -------------------------------------------------
	// * スライドショー関連
	// -------------------------------------------------

	/**
	 * 画像のセット
	 */
	private void setPhoto() {
		// Shows the photo at mPosition, then advances mPosition and wraps it to 0 at the model's
		// count; in nextImageChange, setPlacePhoto sets mPosition again right after.
		Drawable d = mPhotoModel.getContentsPhotoImageDrawable(mPosition);
		mImageView.setImageDrawable(d);
		mPosition++;
		if (mPosition >= mPhotoModel.getContentsPhotoImageCount()) {
			mPosition = 0;
		}
	}

	/**
	 * ミュート状態の判断
	 */
	private void checkMute(){
		// Reads the volume 100 ms after posting, so a volume key change that onKeyDown leaves
		// unconsumed can apply first; zero marks the activity muted and deselects the button.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			int currentVolume;
			@Override
			public void run() {
				currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (currentVolume == 0) {
					isMute = true;
					mButtonMute.setSelected(false);
				} else {
					isMute = false;
					mButtonMute.setSelected(true);
				}
			}
		}, 100);

	}

	/**
	 * 次の曲へ
	 */
	private void nextPlayTrack(){
		// Releases, steps forward with wrap (17 goes to 0 with 18 tracks), then builds and starts
		// the new track, in the same order the prev button uses.
		initMediaPlayer();
		mCurrentMusicIndex++;
		if(mCurrentMusicIndex > musicData.size() - 1){
			mCurrentMusicIndex = 0;
		}
		playMusicWithIndex(mCurrentMusicIndex);

	}

	/**
	 * 写真の場所をセット
	 */
	private void setPlacePhoto(){
		// Trace for a place with two photos: photoMax goes 2 to 1 and reads nextArray[1], then 1
		// to 0 and reads nextArray[0]; on the next call 0 is below 1, so a new place is chosen and
		// photoMax is reset before the decrement.
		if(photoMax < 1){
			startTypoPlace();
			placeStartType = true;
		}
		photoMax --;
		mPosition = nextArray.get(photoMax);
	}

	/**
	 * スライドショーの開始
	 */
	public void startSlideShow() {
		// Picks the first photo index before the timer exists, because the first tick runs at
		// delay 0 and shows mPosition.
		setPlacePhoto();
		if (mSlideShowTimer != null) {
			mSlideShowTimer.cancel();
			mSlideShowTimer = null;
		}
		mSlideShowTimer = new Timer();
		// The period is the current track's changeTime in ms, so the call made on each track
		// change reschedules at the new track's pace; ticks arrive on a Timer thread and are moved
		// to the UI thread because they touch views.
		mSlideShowTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nextImageChange();
					}
				});
			}
		}, 0, musicData.get(mCurrentMusicIndex).changeTime);
		// Restarted here so the play-time display follows whichever track has just started.
		startPlayTimeTimer();
	}

	/**
	 * 画像の切替や場所の変更、タイポグラフィの変更
	 */
	private void nextImageChange(){
		// Order matters: setPlacePhoto runs after setPhoto, so the index it picks is the one the
		// next tick shows. It may start a place caption and set placeStartType, which
		// checkTypoGraphy then reads.
		setPhoto();
		createFadeInAnimation(mImageView);
		setPlacePhoto();
		checkTypoGraphy();
	}

	/**
	 * プレイタイム追従
	 */
	private void startPlayTimeTimer(){
		if(mPlayTimeTimer != null){
			mPlayTimeTimer.cancel();
			mPlayTimeTimer = null;
		}
		mPlayTimeTimer = new Timer();
		// Ticks at AppConfig.PLAYTIME_CHECKER_INTERVAL and hands each update to the UI thread.
		mPlayTimeTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPlayTime();
					}
				});

			}
		}, 0, AppConfig.PLAYTIME_CHECKER_INTERVAL);
	}

	/**
	* スライドショーの停止、Timer削除
	*/
	public void stop() {
		// Cancels only the slideshow timer; onStop cancels the play-time timer on its own.
		if (mSlideShowTimer != null) {
			mSlideShowTimer.cancel();
			mSlideShowTimer = null;
		}
	}

	// -------------------------------------------------
	// * Override
	// -------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning false leaves the volume change to the system, and checkMute re-reads the level
		// after its delay.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			checkMute();
			return false;

		case KeyEvent.KEYCODE_BACK:
			// Pauses the music and stops the slideshow before finishing, so neither keeps running
			// after the back key.
			pauseMusic();
			stop();
			finish();
			System.gc();
			return false;

		default:
			// others...
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * タッチした座標が近いか否かを判定（現在は常に true を返す）
	 */
	private boolean isTouchPositionClose(double first_x, double first_y, double end_x, double end_y) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only ACTION_DOWN and ACTION_UP are acted on; other actions fall through to return false.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mTouchPosX = event.getX();
			mTouchPosY = event.getY();
		}

		if(event.getAction() == MotionEvent.ACTION_UP){
			if(isTouchPositionClose(mTouchPosX, mTouchPosY, event.getX(), event.getY())){
				// Each qualifying release toggles the flag and runs the matching pair of
				// BaseAnimation calls on the header and the music bar.
				if(isTopMenuVisible){
					isTopMenuVisible = false;
					baseAnimation.animationTopMenuMoveDown(mRelativeLayout);
					baseAnimation.animationMusicBarMoveUp(mMusicBar);
				}else{
					isTopMenuVisible = true;
					baseAnimation.animationTopMenuMoveUp(mRelativeLayout);
					baseAnimation.animationMusicBarMoveDown(mMusicBar);
				}
			}
		}
		return false;
	}

	@Override
	public void onStart(){
		// When player is null (first start), the final playMusicWithIndex call builds and starts a
		// track; when a player was kept, that call does nothing because it only acts on a null
		// player.
		super.onStart();

		// A player kept from before onStop plays on, and what onStop cancelled starts again.
		if(player != null){
			player.start();
			player.setOnCompletionListener(this);
			startSlideShow();
		}
		// 再生開始
		playMusicWithIndex(mCurrentMusicIndex);
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

		// 一時停止
		pauseMusic();

		// Both timers and a playback start still pending are cancelled here. onStart starts them again.
		if(mPlayTimeTimer != null){
			mPlayTimeTimer.cancel();
			mPlayTimeTimer = null;
		}
		stop();
		mMusicStartHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops and releases any remaining player.
		initMediaPlayer();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	// -------------------------------------------------
	// * MP3関連
	// -------------------------------------------------


	/**
	 * メディアプレイヤーの初期化
	 */
	private void initMediaPlayer(){
		// Stops, releases and clears any current player, and does nothing when it is already null;
		// every track change relies on the null it leaves behind.
		if(player != null){
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * 音楽を再生する
	 * @param index 楽曲リストにおけるインデックス
	 */
	private void playMusicWithIndex(int index){
		// Does nothing while a player exists, so callers must release the old player before asking
		// for a new track.
		if(player == null){
			// MediaPlayer.create returns an already prepared player, so the delayed start can call
			// start without calling prepare.
			player = MediaPlayer.create(getApplicationContext(), musicData.get(index).resourceId);
			// Marks the new track so that its caption is shown at the next eligible tick.
			trackStartType = true;
			try {
				// The player starts SLIDE_SHOW_DELAY_TIME ms from now, while startSlideShow below
				// runs immediately.
				mMusicStartHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						player.start();
						player.setOnCompletionListener(PhotoMusicActivity.this);
					}
				}, SLIDE_SHOW_DELAY_TIME);
				// 画像のスライドショーも開始
				startSlideShow();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fills the two text views from the entry's name and title fields.
			mTextViewArtist.setText(musicData.get(index).name);
			mTextViewMusic.setText(musicData.get(index).title);
		}
	}

	/**
	 * 一時停止
	 */
	private void pauseMusic(){
		// Expects a non-null player; it is called from onStop and from the back key.
		player.pause();
	}

	private void setPlayTime(){

		// Updates only while playing, so a paused track keeps its last text; e.g. 125000 ms gives
		// 125 s, 2 min 5 s, shown as 02:05.
		if(player != null && player.isPlaying()){
			int cMusicTimeInMS = player.getCurrentPosition();
			int cMM = cMusicTimeInMS / 1000 / 60;
			int cSS = cMusicTimeInMS / 1000 % 60;
			int aMusicTimerInMS = player.getDuration();
			int aMM = aMusicTimerInMS / 1000 / 60;
			int aSS = aMusicTimerInMS / 1000 % 60;
			// A fixed locale keeps the zero-padded digits independent of the device's language.
			String timerStr = String.format(Locale.JAPAN, "%02d:%02d / %02d:%02d", cMM, cSS, aMM, aSS);
			mTextViewTime.setText(timerStr);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 次の音楽を再生
		initMediaPlayer();
		// Same release, wrap and play steps as nextPlayTrack, run when a track ends.
		mCurrentMusicIndex++;
		if(mCurrentMusicIndex > musicData.size() - 1){
			mCurrentMusicIndex = 0;
		}
		playMusicWithIndex(mCurrentMusicIndex);
	}


	// -------------------------------------------------
	// * データ設定関連
	// -------------------------------------------------

	private void initMusicData(){
		// List order is the playback order that prev, next and completion step through.
		musicData = new ArrayList<MusicData>();
		musicData.add(new MusicData("PLATE", "DJ Mitsu the Beats", 92, R.raw.plate_dj_mitsu_the_beats_01, R.drawable.pm_plate));
		musicData.add(new MusicData("CAVE DWELLER", "DJ Mitsu the Beats", 152, R.raw.cave_dweller_dj_mitsu_the_beats_02, R.drawable.pm_cave_dweller));
		musicData.add(new MusicData("IN THE MOOD", "DJ Mitsu the Beats", 88, R.raw.in_the_mood_dj_mitsu_the_beats_03, R.drawable.pm_in_the_mood));
		musicData.add(new MusicData("SWEET MOMENTS", "DJ Mitsu the Beats", 88, R.raw.sweet_moments_dj_mitsu_the_beats_04, R.drawable.pm_sweet_moments));
		musicData.add(new MusicData("COME", "Roy Tamaki", 93, R.raw.come_roy_tamaki_05, R.drawable.pm_come));
		musicData.add(new MusicData("SITE", "Roy Tamaki", 97, R.raw.site_roy_tamaki_06, R.drawable.pm_site));
		musicData.add(new MusicData("RAIL&WAVES", "Roy Tamaki", 100, R.raw.rail_waves_roy_tamaki_07, R.drawable.pm_rail_and_waves));
		musicData.add(new MusicData("SUBWAY", "Roy Tamaki", 146, R.raw.subway_roy_tamaki_08, R.drawable.pm_subway));
		musicData.add(new MusicData("LUST BASEMENT", "Grooveman Spot", 94, R.raw.lust_basement_groovemanspot_09, R.drawable.pm_lust_basement));
		musicData.add(new MusicData("NEVER STOP", "Monkey_Sequence.19", 84, R.raw.never_stop_monkey_sequence19_10, R.drawable.pm_never_stop));
		musicData.add(new MusicData("POLY DANCE", "Monkey_Sequence.19", 91, R.raw.poly_dance_monkey_sequence19_11, R.drawable.pm_poly_dance));
		musicData.add(new MusicData("PIDEPIPER'S CAVE DIVE", "Monkey_Sequence.19", 97, R.raw.pidepipers_cave_dive_monkey_sequence19_12, R.drawable.pm_p_cave_dive));
		musicData.add(new MusicData("XAMILC", "Monkey_Sequence.19", 81, R.raw.xamilk_monkey_sequence19_13, R.drawable.pm_xamilc));
		musicData.add(new MusicData("CENTER", "Roy Tamaki x Shuta Hasunuma x U-zhaan", 95, R.raw.center_roy_tamaki_shuta_hasunuma_uzhaan_14, R.drawable.pm_center));
		musicData.add(new MusicData("A ROMANCE UNDERGROUND", "Takeshi Ohmura x Motohiro Sawano", 60, R.raw.a_romance_underground_takeshi_ohmura_motohiro_sawano_15, R.drawable.pm_a_romance_ug));
		musicData.add(new MusicData("IMPROVISATION", "Motoaki Namekata", 97, R.raw.improvisation_motoaki_namekata_16, R.drawable.pm_concrevisation));
		musicData.add(new MusicData("BWV1001 I.ADAGIO", "Na Young Kim", 108, R.raw.bmv1001_i_adagio_na_young_kim_17, R.drawable.pm_bmw1001_i_adadio));
		musicData.add(new MusicData("CENTER feat. Roy Tamaki  ( LOW SESSION MIX )", "Grooveman Spot", 95, R.raw.center_feat_roy_tamaki_groovemanspot_18, R.drawable.pm_center_gs_remix));
		// 計　18
	}

	/**
	 * アニメーション生成メソッド
	 * @param image
	 */
	private void createFadeInAnimation(ImageView image){
		// Builds one animation set per slideshow tick and applies it to the given view.
		DataManager data = DataManager.getInstance();
		// アルファアニメーション設定
		alphaIn = new AlphaAnimation(0.0f, 1.0f);         //透明=>不透明
		alphaIn.setDuration(3000);		// 3s
		alphaIn.setInterpolator(new DecelerateInterpolator());	//反減速

		alphaOut = new AlphaAnimation(1.0f, 0.0f);         //不透明=>透明
		// Measured from the set's start; e.g. with changeTime 5000 the fade-out runs from 4400 to
		// 4640 ms, before the next tick at 5000.
		alphaOut.setStartOffset(musicData.get(mCurrentMusicIndex).changeTime - 600);// 切り替え時間の0.6秒前に開始
		alphaOut.setDuration(240);		// 0.24s
		alphaOut.setInterpolator(new AccelerateInterpolator());		// 加速

		// スケールアニメーション設定
		Random r = new Random();
		// i ranges over 0..1999, so the far scale ranges from 1.1 to about 1.2999.
		int i = r.nextInt(2000);	// 2000未満の乱数生成
		// Even odds between zooming in from 1.0 and zooming out to 1.0.
		if(r.nextInt(2) == 1){
		scale = new ScaleAnimation(
				1.0f, 1.1f + i * 0.0001f,    //開始時／終了時の画像のXの拡大率（ｘ倍）
				1.0f, 1.1f + i * 0.0001f,    //開始時／終了時の画像のYの拡大率（ｙ倍）
				data.dispWidth / 2, data.dispHeight / 2);    //拡大の中心点（画像の中心）
		}else{
		scale = new ScaleAnimation(
				1.1f + i * 0.0001f, 1.0f,    //開始時／終了時の画像のXの拡大率（ｘ倍）
				1.1f + i * 0.0001f, 1.0f,    //開始時／終了時の画像のYの拡大率（ｙ倍）
				data.dispWidth / 2, data.dispHeight / 2);    //拡大の中心点（画像の中心）
		}
		// Lasts 1400 ms longer than one tick; e.g. changeTime 5000 gives 6400 ms, so the zoom is
		// still moving when the next tick replaces the animation.
		scale.setDuration(musicData.get(mCurrentMusicIndex).changeTime + 1400);    //アニメーション時間
		scale.setInterpolator(new DecelerateInterpolator());	//反減速

		// アニメーションセット設定
		AnimationSet as = new AnimationSet(false);    //引数がtrueなら同じInterpolatorを使う
		as.addAnimation(alphaIn);
		as.addAnimation(alphaOut);
		as.addAnimation(scale);
		// Starting a new set on the view replaces whatever animation the previous tick left
		// running.
		image.startAnimation(as);
	}


	private void checkTypoGraphy(){
		// The track caption shows only at the first tick of a track when no place caption is
		// active. Otherwise every tick hides it, so it remains at most until the next tick unless
		// its own fade-out ends first.
		if(trackStartType && !placeStartType){
			// トラック切替後始めての写真の場合は表示
			trackStartType = false;
			setMusicTypoEnable();
		} else {

			setMusicTypoDisable();
		}
	}

	private void setMusicTypoDisable(){
		// Clears both the image and the visibility, leaving the caption empty until
		// setMusicTypoEnable loads it again.
		mTypoImage.setImageDrawable(null);
		mTypoImage.setVisibility(View.GONE);
	}

	private void setMusicTypoEnable(){
		// Loads the current track's caption image, then runs a freshly built animation set on it.
		mTypoImage.setImageResource(musicData.get(mCurrentMusicIndex).typoId);
		Logger.debug(TAG, "setMusicTypoEnable TypoAnimation Start!!");

		// アニメーション
        initTypoAnimation();
        mTypoImage.startAnimation(animationSetTypo);
        mTypoImage.setVisibility(View.VISIBLE);

	}

	/**
	 * Fade in over 2.4 s, stay at full opacity, fade out from 7 s to 9.8 s, then the end listener
	 * hides the image.
	 */
	private void initTypoAnimation(){
		// アルファアニメーション設定
		typoMusicIn = new AlphaAnimation(0f, 1f);
		typoMusicIn.setDuration(2400);    //アニメーション時間（2.4秒）
		typoMusicIn.setInterpolator(new DecelerateInterpolator());	//反減速

		typoMusicOut = new AlphaAnimation(1f, 0f);
		typoMusicOut.setStartOffset(7000);    //アニメーション開始時間（7秒後）
		typoMusicOut.setDuration(2800);    //アニメーション時間（2.8秒）
		typoMusicOut.setInterpolator(new DecelerateInterpolator());	//反減速

		// アニメーションリスナー
		typoMusicOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// フェードアウト後に非表示
				setMusicTypoDisable();
			}
		});

        // アニメーションセット設定
        animationSetTypo = new AnimationSet(false);    //引数がtrueなら同じInterpolatorを使う
        animationSetTypo.addAnimation(typoMusicIn);
        animationSetTypo.addAnimation(typoMusicOut);
	}

	/**
	 * 場所に関しての処理
	 */

	private void startTypoPlace(){
		// Choosing a random photo index and taking its place weights places by how many photos
		// they have, e.g. place 2 has 2 of the 144 entries and place 28 has 17.
		int sPhotoNumber = getRandomPhotoNumber();
		int nextPlaceNumber = getPhotoPlaceNumber(sPhotoNumber);
		setNextPhotoArray(nextPlaceNumber);
		Logger.debug(TAG, "startTypoPlace!! : " + nextPlaceNumber);
		setPlaceTypo(nextPlaceNumber);
	}

	private int getRandomPhotoNumber(){
		Random r = new Random();
		// Uniform over placeArray indices, 0 to 143 here.
		return r.nextInt(placeArray.length);
	}

	/**
	 * 場所番号に対応する地名タイポ画像のリソースIDを返す
	 */
	private int getTypoPlaceId(int placeNumber){
		int resourceId;
		// Any number without a case falls to the default image; placeArray contains 30, which has
		// no case.
		switch (placeNumber) {
		case 2:
			resourceId = R.drawable.typo_spot_t_yagiyama;
			break;

		case 4:
			resourceId = R.drawable.typo_spot_t_aobayama;
			break;

		case 5:
			resourceId = R.drawable.typo_spot_t_kameoka;
			break;

		case 6:
			resourceId = R.drawable.typo_spot_s_aobayama;
			break;

		case 7:
			resourceId = R.drawable.typo_spot_s_kawauchi;
			break;

		case 8:
			resourceId = R.drawable.typo_spot_t_ogizaka;
			break;

		case 9:
			resourceId = R.drawable.typo_spot_s_kokusai_center;
			break;

		case 10:
			resourceId = R.drawable.typo_spot_b_hirosegawa;
			break;

		case 11:
			resourceId = R.drawable.typo_spot_v_nishikoen;
			break;

		case 12:
			resourceId = R.drawable.typo_spot_t_nishikoen;
			break;

		case 13:
			resourceId = R.drawable.typo_spot_s_omachi_nishikoen;
			break;

		case 14:
			resourceId = R.drawable.typo_spot_t_aobadori;
			break;

		case 15:
			resourceId = R.drawable.typo_spot_s_aobadori_ichibancho;
			break;

		case 17:
			resourceId = R.drawable.typo_spot_s_sendai;
			break;

		case 18:
			resourceId = R.drawable.typo_spot_t_sendai_st;
			break;

		case 19:
			resourceId = R.drawable.typo_spot_s_miyaginodori;
			break;

		case 22:
			resourceId = R.drawable.typo_spot_t_kinoshita;
			break;

		case 23:
			resourceId = R.drawable.typo_spot_s_yakushido;
			break;

		case 26:
			resourceId = R.drawable.typo_spot_t_rokuchonome;
			break;

		case 27:
			resourceId = R.drawable.typo_spot_s_rokuchonome;
			break;

		case 28:
			resourceId = R.drawable.typo_spot_t_arai;
			break;

		default:
			resourceId = R.drawable.typo_spot_g_arai;
			break;
		}
		return resourceId;
	}

	private int getPhotoPlaceNumber(int pPhotoNumber){
		// The argument must be a valid placeArray index; getRandomPhotoNumber only returns those.
		return placeArray[pPhotoNumber];
	}

	private void initPlaceArray(){
		// Maps each photo index to its place number; equal numbers sit next to each other, so each
		// place owns a consecutive run of indices.
		placeArray = new int[] {2, 2, 5, 5,
				5, 5, 5, 5,
				5, 4, 4, 4,
				4, 4, 4, 4,
				4, 4, 4, 6,
				6, 6, 6, 6,
				6, 6, 6, 6,
				6, 6, 6, 7,
				7, 7, 7, 7,
				7, 8, 8, 8,
				8, 8, 8, 8,
				8, 8, 9, 9,
				9, 9, 9, 9,
				10, 11, 11, 12,
				12, 12, 12, 13,
				13, 13, 13, 13,
				13, 13, 13, 14,
				14, 14, 14, 14,
				14, 14, 15, 15,
				15, 15, 15, 15,
				15, 17, 17, 17,
				18, 18, 18, 18,
				18, 18, 18, 18,
				19, 19, 19, 22,
				22, 22, 22, 22,
				22, 22, 22, 22,
				22, 22, 22, 22,
				22, 22, 23, 23,
				23, 26, 26, 26,
				26, 26, 26, 26,
				26, 26, 27, 27,
				28, 28, 28, 28,
				28, 28, 28, 28,
				28, 28, 28, 28,
				28, 28, 28, 28,
				28, 30, 30, 30};
	}

	private void setNextPhotoArray(int pNextPlaceNumber){
		// Collects every index whose place matches; e.g. place 10 yields [52] with photoMax 1, and
		// place 2 yields [0, 1] with photoMax 2.
		int max = 0;
		nextArray = new ArrayList<Integer>();
		for(int i = 0; i < placeArray.length; i++){
			if(pNextPlaceNumber == placeArray[i]) {
				max++;
				nextArray.add(Integer.valueOf(i));
			}
		}
		photoMax = max;
		Logger.debug(TAG, "setNextPhotoArray : photoMax = " + photoMax);
		// Shuffling randomises the order within a place while still using each photo once before
		// the place changes.
		Collections.shuffle(nextArray);
	}

	private void setPlaceTypo(int pPlaceNumber){
		// Loads the place caption, then shows it with a freshly built fade-out set.
		typoPlaceTextImage.setImageResource(getTypoPlaceId(pPlaceNumber));

        initPlaceTypoAnimation();
        typoPlaceLayout.startAnimation(animationSetTypoPlace);
        typoPlaceLayout.setVisibility(View.VISIBLE);
        typoPlaceTextImage.setVisibility(View.VISIBLE);
	}

	private void initPlaceTypoAnimation(){
		// No fade-in: the caption is fully visible for 4 s, fades over 0.5 s, and the end listener
		// hides it at 4.5 s.
		typoPlaceOut = new AlphaAnimation(1.0f, 0f);
		typoPlaceOut.setStartOffset(4000);    //アニメーション開始時間（4秒後）
		typoPlaceOut.setDuration(500);    //アニメーション時間（0.5秒）
		typoPlaceOut.setInterpolator(new DecelerateInterpolator());	//反減速
		// アニメーションリスナー
		typoPlaceOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// フェードアウト後に非表示
				setPlaceTypoDisable();
				// Clearing the flag lets a pending track caption appear at the next slideshow
				// tick.
				placeStartType = false;
			}
		});

        // アニメーションセット設定
		animationSetTypoPlace = new AnimationSet(false);    //引数がtrueなら同じInterpolatorを使う
		animationSetTypoPlace.addAnimation(typoPlaceOut);
	}

	private void setPlaceTypoDisable(){
		typoPlaceLayout.setVisibility(View.GONE);
		typoPlaceTextImage.setVisibility(View.GONE);
	}
}
