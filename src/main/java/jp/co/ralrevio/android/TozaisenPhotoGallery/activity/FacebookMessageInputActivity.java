/*
 * Collects a message and posts it, together with a picture chosen by position, through
 * FacebookShareManager. The manager is created in onCreate from the saved state and then receives
 * the activity's save-state, activity-result, pause and destroy callbacks, so it must exist before
 * any of them run. Pressing send shows a non-cancelable spinner only when sendShare returns true.
 * The completion listener dismisses the spinner and closes the screen whatever the result, and
 * cancel simply finishes.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.sns.FacebookShareListener;
import jp.co.ralrevio.android.TozaisenPhotoGallery.sns.FacebookShareManager;

public class FacebookMessageInputActivity  extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FacebookMessageInputActivity";

    private ImageView btnSend;
    private ImageView btnCancel;
    private EditText etMessage;
    private int imagePosition;
    protected FacebookShareManager mFacebookManager;

    ProgressDialog progressDialog = null;


    public FacebookShareManager getFacebookManager() {
        return mFacebookManager;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_message_input);
        // The dialog is built before the completion listener that dismisses it is registered, so
        // the listener never sees it null.
        initProgressDialog();
        // 初期化処理
        mFacebookManager = new FacebookShareManager(this,savedInstanceState);
        // リスナーの登録
        mFacebookManager.setFacebookShareListener(new FacebookShareListener() {
            public void onCompleted(boolean result) {
                progressDialog.dismiss();
                FacebookMessageInputActivity.this.finish();
            }
        });
        sceneInit();
    }
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager writes its own state into the same bundle, which onCreate passes back to its
        // constructor on recreation.
        mFacebookManager.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started during the share flow must reach the manager, or it
        // cannot continue the share.
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
        Logger.debug("tes","FB FacebookInputActivity : onActivityResult : resultCode = "+ resultCode);
    }

    protected void onPause() {
        super.onPause();
        mFacebookManager.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        mFacebookManager.onDestroy();
    }

	private void sceneInit(){
		btnSend = (ImageView) findViewById(R.id.btn_facebook_send);
		btnSend.setOnClickListener(this);
        btnCancel = (ImageView) findViewById(R.id.btn_facebook_cancel);
        btnCancel.setOnClickListener(this);
		etMessage = (EditText) findViewById(R.id.edit_facebook_message);
		etMessage.setText("");
		etMessage.setSelection(0);
        // The position defaults to 0 when the extra is missing, but getExtras must return a bundle
        // or this line throws.
        imagePosition = getIntent().getExtras().getInt(Constants.FACEBOOK_SHARE_PICTURE_POSITION, 0);
	}

    public void onClick(View v) {
        Logger.debug(TAG,"onClick");
		if (v == btnSend) {
			// The spinner appears only when sendShare returns true; on false nothing is shown and
			// the screen stays open for another try.
			if(getFacebookManager().sendShare(etMessage.getText().toString(), imagePosition)){
                progressDialog.show();
            }
		} else if (v == btnCancel) {
			finish();
		}
	}

    // インジケータ設定
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Uploading");
        // Because the user cannot dismiss the spinner, only the onCompleted callback removes it.
        progressDialog.setCancelable(false);
    }
}
