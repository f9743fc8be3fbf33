/*
 * Describes one music track and derives from its BPM how many milliseconds sixteen beats last.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.models;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;

public class MusicData {

	// デバッグ用タグ
	private static final String TAG = "MusicData";

	public String title;
	public String name;
	public int resourceId;
	public int bpm;
	public int changeTime;
	public int typoId;

	/**
	 * bpm comes before resourceId in the parameters, unlike the field order.
	 */
	public MusicData(String title, String name, int bpm, int resourceId, int typoId) {
		this.title = title;
		this.name = name;
		this.resourceId = resourceId;
		this.bpm = bpm;
		this.changeTime = calcChangeTime(bpm);
		this.typoId = typoId;
	}

	private int calcChangeTime(int _bpm) {
		// 60 / bpm is seconds per beat, times 16 beats, times 1000 for ms: bpm 120 gives 0.5 * 16
		// * 1000 = 8000. A bpm of 0 divides to Infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		int changeTime = (int) (( 60 / (float)_bpm ) * 16 * 1000);
		Logger.debug(TAG, "duration = " + changeTime);
		return changeTime;
	}


}
