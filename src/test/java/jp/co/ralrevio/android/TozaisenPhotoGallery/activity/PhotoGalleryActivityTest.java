/*
 * Checks the thumbnail grid. It has 144 cells, and a recycled cell reloads the thumbnail of its
 * new position from storage. A tap stores the position in DataManager, starts PhotoActivity and
 * finishes the gallery.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.Color;
import java.io.FileOutputStream;

import jp.co.ralrevio.android.TozaisenPhotoGallery.LocalS3;
import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.TestSupport;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo files are written with TestSupport before the gallery is built.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

	@Test
	public void showsEveryThumbnailAndATapOpensThatPhoto() throws Exception {
		TestSupport.putPhotos(RuntimeEnvironment.getApplication());
		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
		GridView grid = gallery.findViewById(R.id.photo_gridview);
		// One cell per photo.
		assertEquals(144, grid.getAdapter().getCount());
		// A cell is an ImageView with a bitmap loaded from the stored thumbnail.
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNotNull(((BitmapDrawable) first.getDrawable()).getBitmap());
		// A cell recycled after a scroll shows its new position's thumbnail.
		try (FileOutputStream out = gallery.openFileOutput(PhotoModel.getThumbnails().get(22), Context.MODE_PRIVATE)) {
			out.write(LocalS3.jpeg(8, 8, Color.BLUE));
		}
		// The adapter returns the view it was given, not a new one.
		assertSame(first, grid.getAdapter().getView(22, first, grid));
		// A width of 8 shows that the bitmap was read again from the replaced file, not from the
		// earlier 16 by 9 image.
		assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

		// Position 5 must reach DataManager unchanged.
		grid.performItemClick(first, 5, 5);
		assertEquals(5, DataManager.getInstance().photoNumber);
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(gallery.isFinishing());
	}
}
