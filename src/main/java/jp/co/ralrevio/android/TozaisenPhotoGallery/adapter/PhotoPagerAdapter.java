/*
 * Feeds a ViewPager 144 pages, each a freshly inflated photo layout whose ImageView shows the
 * PhotoModel drawable for its position. instantiateItem adds the layout to the container and
 * returns it as the page key, destroyItem removes that same object, and isViewFromObject checks
 * identity. No view is reused between pages.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

/**
 * フォトページャーのアダプタクラス
 * 
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 144;

    private LayoutInflater mInflater = null;
    /**
     * Every instantiateItem call overwrites this and photoImage, so they refer only to the page
     * built last.
     */
    private RelativeLayout layout;
    private ImageView photoImage;

    private PhotoModel mPhotoModel;

    private Context mContext;


    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public PhotoPagerAdapter(Context context) {
        mContext = context;
        mPhotoModel = new PhotoModel(mContext);
        mInflater =
            (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The layout is inflated without a parent; container.addView below attaches it.
        layout =
            (RelativeLayout)mInflater.inflate(
                R.layout.pager_photo, null);
        photoImage = (ImageView)layout.findViewById(R.id.photoImage);

        photoImage.setImageDrawable(mPhotoModel
            .getContentsPhotoImageDrawable(position));

        container.addView(layout);

        return layout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        container.removeView((View)object);
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page layout itself as its key.
        return view.equals(object);
    }
}
