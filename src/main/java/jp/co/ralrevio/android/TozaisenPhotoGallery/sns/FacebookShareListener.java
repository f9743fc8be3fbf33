package jp.co.ralrevio.android.TozaisenPhotoGallery.sns;

/**
 * Does nothing by default; callers override onCompleted to receive the share outcome.
 */
public class FacebookShareListener {

	/**
	 * FacebookShareManager#sendShareの結果を取得するメソッド
	 * @param result true：成功 false：失敗
	 */
	public void onCompleted(boolean result) {}	
}
