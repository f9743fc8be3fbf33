/*
 * Holds one credit list item: an image as a Bitmap and/or a Drawable plus three message strings,
 * each read and written through plain accessors without checks, so unset fields stay null.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.models;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * クレジットリストアイテム用.
 *
 */
public class CreditListDataModel {

	/**
	 * The bitmap and drawable are stored independently; setting one leaves the other unchanged.
	 */
	private Bitmap bitmap;
	private Drawable drawable;
	private String message01;
	private String message02;
	private String message03;


	public void setBitmap(Bitmap img) {
		this.bitmap = img;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setDrawable(Drawable draw) {
		this.drawable = draw;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setMessage01(String msg01) {
		this.message01 = msg01;
	}

	public String getMessage01() {
		return message01;
	}

	public void setMessage02(String msg02) {
		this.message02 = msg02;
	}

	public String getMessage02() {
		return message02;
	}

	public void setMessage03(String msg03) {
		this.message03 = msg03;
	}

	public String getMessage03() {
		return message03;
	}

}
