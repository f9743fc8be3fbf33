/*
 * Saves serializable objects to app-private internal storage, reads them back, and loads a stored
 * image file as a Drawable. A file written by writeObjectToFile is what readObjectFromFile later
 * deserializes under the same name. Each method opens and closes its own stream, so no state is
 * shared. Failures are logged instead of thrown.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;

/**
* ローカルファイルアクセス用.
 */
public class LocalFileHelper {

	/**
	 * ファイルにObjectを書き込む.
	 * @param context
	 * @param object
	 * @param fileName
	 */
	public void writeObjectToFile(Context context, Object object, String fileName) {

		FileOutputStream fileOutStream = null;
		ObjectOutputStream objectOutStream = null;

		try {
			// MODE_PRIVATE replaces any existing file of this name and keeps it readable only by
			// this app.
			fileOutStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		    objectOutStream = new ObjectOutputStream(fileOutStream);

		    objectOutStream.writeObject(object);

		    // Forces the written bytes to the storage device before the stream is closed.
		    fileOutStream.getFD().sync();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			// Closing the object stream also closes the file stream it wraps, so the file stream
			// is closed directly only when the wrapper was never built.
			if (objectOutStream != null) {
				try {
					objectOutStream.close();
				} catch (IOException e) {
					Logger.debug(e.toString());
				}
			} else if (fileOutStream != null) {
				try {
					fileOutStream.close();
				} catch (IOException e) {
					Logger.debug(e.toString());
				}
			}
		}
	}

	/**
	 * ファイルからObjectを読み込む.
	 * @param context
	 * @param fileName
	 * @return
	 */
	public Object readObjectFromFile(Context context, String fileName) {

		FileInputStream fileInStream = null;
		ObjectInputStream objectInStream = null;

		// Stays null when the file is missing or unreadable or names a class that cannot be
		// loaded, so callers must null-check and cast the result.
		Object object = null;

		try {
			fileInStream = context.getApplicationContext().openFileInput(fileName);
			objectInStream = new ObjectInputStream(fileInStream);
			object = objectInStream.readObject();


		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
		} catch (IOException e) {
			Logger.debug(e.toString());
		} catch (ClassNotFoundException e) {
			Logger.debug(e.toString());
		} finally {

			if (objectInStream != null) {
				try {
					objectInStream.close();
				} catch (IOException e) {
					Logger.debug(e.toString());
				}
			} else if (fileInStream != null) {
				try {
					fileInStream.close();
				} catch (IOException e) {
					Logger.debug(e.toString());
				}
			}
		}

		return object;
	}

	public Drawable getDrawable(Context context, String fileName) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			if (fis != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;

				bitmap = BitmapFactory.decodeStream(fis, null, options);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}

		// Built even when decoding failed, so the result is never null but may wrap a null bitmap.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

}
