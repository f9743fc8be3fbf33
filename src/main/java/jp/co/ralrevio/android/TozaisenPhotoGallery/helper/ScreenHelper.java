/*
 * Measures the display in pixels with the best call the running Android version offers, and
 * converts between dp and px using the screen density.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;

public class ScreenHelper {

	@SuppressLint("NewApi")
	public Point getSchreenSize(Display display) {

		Point point = new Point(0, 0);

		// API 17 and up reports the real display size. API 13 to 16 looks up getRawWidth and
		// getRawHeight by reflection. Older versions, or a reflection failure, use getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= 17) {
			display.getRealSize(point);
		} else if (Build.VERSION.SDK_INT >= 13) {
			try {
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				int x = (Integer) mGetRawW.invoke(display);
				int y = (Integer) mGetRawH.invoke(display);
				point = new Point(x, y);
			} catch (Exception e) {
				Logger.error(e.toString());
				point = new Point(display.getWidth(), display.getHeight());
			}
		} else {
			point = new Point(display.getWidth(), display.getHeight());
		}

		return point;
	}

	public int dpToPx(int dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest, e.g. 11dp at density 1.5
		// gives 16.5 + 0.5 = 17px.
		int pxValue = (int)(dpValue * scale + 0.5f);

		return pxValue;
	}

	public int pxToDp(int pxValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25px at density 1.5 gives 16.67 + 0.5, truncated to 17dp.
		int dpValue = (int)((pxValue / scale) + 0.5f);

		return dpValue;
	}

}
