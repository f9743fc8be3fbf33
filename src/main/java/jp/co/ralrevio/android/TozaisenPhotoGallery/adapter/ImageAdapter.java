/*
 * Supplies a grid with 144 thumbnail cells whose size is worked out once from the display height.
 * The constructor reads DataManager to compute a square cell size and a padding. getView builds a
 * cell ImageView with those values on first use or reuses a recycled one, and each bound cell gets
 * the PhotoModel thumbnail for its position. getItem and getItemId both just return the position.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

/**
 * 画像一覧グリッドのアダプタクラス
 * 
 */
public class ImageAdapter extends BaseAdapter {

    private static final int PAGE_COUNT = 144;

    // 現在表示されている画像
    private ImageView imageView;

    // 画像幅、高さ
    private int imageWidth;
    private int imageHeight;
    /**
     * Padding on all four sides of each cell, taken from inside its width and height.
     */
    private int imageMargin;

    private PhotoModel mPhotoModel;

    private Context mContext;


    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public ImageAdapter(Context context) {
        mContext = context;
        mPhotoModel = new PhotoModel(mContext);

            // Two rows of square cells fill the display height less 60 dp. For example, if
            // dispHeight is 800 and data.dip(60) is 90, height and width are both (800 - 90) / 2 =
            // 355.
            DataManager data = DataManager.getInstance();
    
            // 画像高さ＝（取得したデバイスの高さ−６０ｄｐｘ）÷２
            imageHeight = (data.dispHeight - data.dip(60)) / 2;
    
            // 画像幅＝画像高さ
            imageWidth = imageHeight;
            
            // For example, if dip(5) gives 8, a 355 px cell leaves 355 - 2 × 8 = 339 px for the
            // thumbnail.
            imageMargin = data.dip(5);
            
            // Logs the computed cell height once per adapter.
            Logger.debug(ImageAdapter.class.getSimpleName(), "imageHeight = " + imageHeight);
    }


    /**
     * アイテムのサイズを取得する
     */
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    /**
     * アイテムを取得する
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, since the adapter keeps no item list.
        return position;
    }
    
    
    /**
     * アイテムのIDを取得する
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 画像ビューを取得する
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 初回表示
        if (convertView == null) {
            // Size, scale type and padding are set only when a cell is created. A recycled
            // convertView keeps the ones it already has, so only the drawable changes below.
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,
                    imageHeight));
            // FIT_XY stretches the thumbnail to the padded cell area and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(imageMargin, imageMargin, imageMargin, imageMargin);
            
        } else {
            imageView = (ImageView)convertView;
        }
        imageView.setImageDrawable(mPhotoModel
                .getContentsPhotoThumnailImageDrawable(position));

        return imageView;
    }
}
