/*
 * Shows a splash that fetches photos once: if PhotoModel reports an earlier download, it goes
 * straight to StartActivity. Otherwise, after 500 ms, it asks PhotoModel for the photo list with
 * the default display and a listener. The listener drives the progress bar and percentage, and on
 * success records the download and moves on. On error it offers a retry or exit dialog. Leaving
 * the screen stops any download and finishes it.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.ModelListenerInterface;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

public class SplashActivity extends BaseActivity {

	/**
	 * プログレスバー
	 */
	private ProgressBar mProgressBar;

	/**
	 * プログレスの割合表示
	 */
	private TextView mProgressPercent;

	/**
	 * 写真に関するクラス
	 */
	private PhotoModel mPhotoModel;

	/**
	 * 写真モデルのリスナー
	 */
	private ModelListenerInterface photoModelListener = new ModelListenerInterface() {

		@Override
		public void onSuccess() {
			Logger.debug("photoModelListener:onSuccess");
			// Recording the download first lets later launches skip straight to StartActivity.
			mPhotoModel.saveAlreadyDownload();
			startStartActivity();
		}

		@Override
		public void onError() {
			Logger.error("photoModelListener:onError");
			// ダイアログを表示
			connectionErrorDialog();
		}

		@Override
		public void onProgressUppdate(int total, int nowProgress) {
			mProgressBar.setMax(total);
			mProgressBar.setProgress(nowProgress);
			// The division is done in doubles so the result is not cut to 0 before scaling: 45 of
			// 180 gives 25, shown as " 25%" because %3d pads to three characters.
			int cur = (int) (((double) nowProgress / (double) total) * 100.0);
			mProgressPercent.setText(String.format("%3d%%", cur));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar stays empty until the first progress callback supplies the total.
		mProgressBar.setMax(0);
		mProgressBar.setProgress(0);

		mProgressPercent = (TextView) findViewById(R.id.percent_progress);

		mPhotoModel = new PhotoModel(getApplicationContext());
		if (mPhotoModel.isAlreadyDownload()) {
			startStartActivity();
			finish();
		} else {
			// 少し待ってから写真のチェックとダウンロードを開始
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// onPause has already finished a splash that was left.
					if (!isFinishing()) {
						photoCheckAndDownload();
					}
				}
			}, 500L);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing stops the download and finishes the splash. Because saveAlreadyDownload has not
		// run, the next launch checks and downloads again.
		if (mPhotoModel != null) {
			mPhotoModel.stopDownload();
			finish();
		}
	}

	void photoCheckAndDownload() {
		// 写真の存在チェック
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Passes the default display along with the listener that receives progress, success and
		// error.
		mPhotoModel.requestGetList(display, photoModelListener);
	}

	void startStartActivity() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(SplashActivity.this, StartActivity.class);
		startActivity(intent);
		finish();
	}

	void connectionErrorDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// ダイアログに表示するタイトル
		alertDialog.setTitle(R.string.connection_error_title);
		// 表示するメッセージの設定
		alertDialog.setMessage(R.string.connection_error);
		// リトライボタン
		DialogInterface.OnClickListener retryButton = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Retry sends a new request through the same listener, so a second failure shows
				// this dialog again.
				photoCheckAndDownload();
			}
		};
		alertDialog.setPositiveButton(
				getString(R.string.connection_error_retry), retryButton);
		// 終了ボタン
		DialogInterface.OnClickListener endButton = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		alertDialog.setNegativeButton(getString(R.string.connection_error_exit),
				endButton);
		// ダイアログ表示
		try {
			alertDialog.create();
			alertDialog.show();
		} catch (Exception e) {
			// If the dialog cannot be shown, the splash closes instead.
			finish();
		}
	}
}
