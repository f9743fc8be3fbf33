/*
 * Runs the title screen. sceneInit hides title_bg and posts fadeInStartFunc to run 800 ms later.
 * That runnable fades title_bg in over 1800 ms and sets touchOK only when the fade ends. A tap on
 * title_bg while touchOK is set clears the flag and fades titleLayout out. When that fade ends,
 * the screen starts PhotoMusicActivity and finishes.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

public class StartActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = "StartActivity";
	
	private RelativeLayout titleLayout;
	private RelativeLayout titleBG;
	
	/**
	 * Gates the tap. It is false from sceneInit until the fade-in ends, about 2.6 s after
	 * creation, and false again once a tap has been accepted.
	 */
	private boolean touchOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		this.sceneInit();
	}

	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick");
		
		// titleLayout also has this listener, but only taps on title_bg get past this check.
		if (v != titleBG) return;
		if (!this.touchOK) return;
		
		// Cleared before the fade so that a second tap during the fade-out cannot start it again
		// and launch PhotoMusicActivity twice.
		this.touchOK = false;
		Animation startAnime = AnimationUtils.loadAnimation(this, R.anim.fade_out_start);
		// Keeps titleLayout at the animation's end state, so it does not snap back into view
		// before the next screen appears.
		startAnime.setFillAfter(true);
		startAnime.reset();
		startAnime.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {} 
			@Override
			public void onAnimationEnd(Animation animation) {
				if(this != null){
					// The next screen starts only after the fade finishes. finish removes the
					// title screen, so Back from the next screen does not return here.
					Intent intent = new Intent(getApplicationContext(), PhotoMusicActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in_start, R.anim.fade_out_start);
					finish();
					System.gc();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		titleLayout.startAnimation(startAnime);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void sceneInit(){
		
		this.touchOK = false;
		
		titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(this);
		
		titleBG = (RelativeLayout)findViewById(R.id.title_bg);
		titleBG.setOnClickListener(this);
		
		// Starts invisible. fadeInStartFunc sets alpha back to 1 just before its AlphaAnimation,
		// so the animation alone controls what shows.
		titleBG.setAlpha(0);
		
		Handler handler = new Handler();

		// 実行するRunnableオブジェクト
		handler.postDelayed(fadeInStartFunc, 800);
	}
	
	private final Runnable fadeInStartFunc = new Runnable(){
        @Override
        public void run() {
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(1800);
			alpha.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {} 
				@Override
				public void onAnimationEnd(Animation animation) {
					// This is the only place touchOK becomes true, so taps are ignored until the
					// fade-in completes.
					touchOK = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			titleBG.setAlpha(1.0f);
			titleBG.startAnimation(alpha);
        }
    };
}
