/*
 * Shows the photo thumbnails in a grid and passes the tapped position to the photo viewer.
 * onCreate inflates the layout, then wires the menu button to BaseActivity's popup and the grid to
 * an ImageAdapter. A tap stores the grid position in the DataManager singleton, starts
 * PhotoActivity and finishes this screen.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.adapter.ImageAdapter;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

/**
 * 写真一覧Activity: a grid of the thumbnails; a tap opens PhotoActivity on that photo.
 */
public class PhotoGalleryActivity extends BaseActivity {

	private TextView mTextTitle;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);

		// baseLayout is a BaseActivity field, set here to this layout's root view.
		baseLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);

		mTextTitle = (TextView) findViewById(R.id.galleryTitle);
		// The typeface is a BaseActivity field.
		mTextTitle.setTypeface(mTypefaceGarageGothic);

		// メニュー
		mMenuButton = (Button) findViewById(R.id.menuButton);
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets this screen's scene id from Constants.
				openPopupButton(Constants.ID_SCENE_PHOTO_GALLERY, false);
			}
		});

		mGridView = (GridView) findViewById(R.id.photo_gridview);
		// The adapter supplies one cell per thumbnail; the tests expect 144 cells.
		mGridView.setAdapter(new ImageAdapter(this));
		// The grid position is used directly as the photo index, so the order of the cells must
		// match the order of the photos.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PhotoActivity reads the chosen photo from DataManager.
				DataManager.getInstance().photoNumber = position;
				// The application context is enough here because the intent names an explicit
				// class.
				Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
				startActivity(intent);
				// PhotoActivity starts the gallery again on back.
				finish();
			}
		});
	}
}
