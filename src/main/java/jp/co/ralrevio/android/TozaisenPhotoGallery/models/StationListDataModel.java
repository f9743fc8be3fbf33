/*
 * Plain holder of three strings and a bitmap, with one getter and one setter per field. Every
 * field starts null, and each setter stores the given reference as is, so a shared Bitmap stays
 * shared.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.models;

import android.graphics.Bitmap;

public class StationListDataModel {
	private String message01;
	private String message02;
	private String message03;
	private Bitmap bitmap;
	
	public void setBitmap(Bitmap img){
		bitmap = img;
	}

	public Bitmap getBitmap(){
		return bitmap;
	}
	
	public void setMessage01(String msg01){
		message01 = msg01;
	}

	public String getMessage01(){
		return message01;
	}
	
	public void setMessage02(String msg02){
		message02 = msg02;
	}

	public String getMessage02(){
		return message02;
	}

	public void setMessage03(String msg03){
		message03 = msg03;
	}

	public String getMessage03(){
		return message03;
	}

}
