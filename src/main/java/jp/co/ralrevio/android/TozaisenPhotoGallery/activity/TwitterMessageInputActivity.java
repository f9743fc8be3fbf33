/*
 * Lets the user write a tweet for a gallery picture. sceneInit reads the picture position from the
 * extras and pre-fills the message with two blank lines and the app description. It also builds
 * imageUrl from the facebook_dialog_picture string and the gallery entry at that position.
 * UITextWatcher refreshes the character counter after every edit. Send passes the text and
 * imageUrl to TwitterUtils.tweetImage and closes the screen; cancel just closes it.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;
import jp.co.ralrevio.android.TozaisenPhotoGallery.sns.TwitterUtils;

public class TwitterMessageInputActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = "TwitterMessageInputActivity";
	
	private EditText etMessage;
	private TextView txtCount;
	private ImageView btnSend;
	private ImageView btnCancel;

	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_message_input);
		this.sceneInit();
	}
	
	private void sceneInit(){
		this.btnSend = (ImageView)findViewById(R.id.btn_twitter_send);
		this.btnSend.setOnClickListener(this);
		this.btnCancel = (ImageView)findViewById(R.id.btn_twitter_cancel);
		this.btnCancel.setOnClickListener(this);
		
		this.txtCount = (TextView)findViewById(R.id.txt_message_count);
		this.etMessage = (EditText)findViewById(R.id.edit_twitter_message);
		// The watcher is attached before the text is pre-filled, so setting that text also updates
		// the counter.
		this.etMessage.addTextChangedListener(new UITextWatcher());
		
		Bundle extras = getIntent().getExtras();
		// Defaults to 0, the first gallery entry, when the key is absent.
		int position = extras.getInt(Constants.FACEBOOK_SHARE_PICTURE_POSITION,0);
		
		this.etMessage.setText("\n\n" + getString(R.string.text_app_description));
		this.setCountText();
		// Puts the cursor at the start, so anything typed goes above the blank lines and the
		// description.
		this.etMessage.setSelection(0);
		// The result is the resource string followed directly by the gallery element, and position
		// must be a valid index into getGallerys.
		this.imageUrl = getResources().getString(R.string.facebook_dialog_picture)+PhotoModel.getGallerys().get(position);
	}

	public class UITextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			Logger.debug(TAG, "UITextWatcher : afterTextChanged");
			setCountText();
	    }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	
	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick");

		if(v == btnSend) {
			TwitterUtils twetterUtil = new TwitterUtils();
			twetterUtil.tweetImage(this, this.etMessage.getText().toString(),imageUrl);
			// The screen closes as soon as tweetImage returns.
			finish();
		} else if (v == btnCancel) {
			finish();
		}
	}
	
	/**
	 * Shows the current length over a fixed label. The length includes the pre-filled text and
	 * newlines, so 57 characters displays "57 / 140".
	 */
	private void setCountText(){
		String maxText = " / 140";
		int textNum =this.etMessage.length(); 
		txtCount.setText(String.valueOf(textNum) + maxText);
	}
}
