/*
 * Feeds a ViewPager a fixed 144 pages, each a new ImageView that shows the PhotoModel drawable for
 * its position and fades in after a delay. instantiateItem adds the view to the container and
 * returns it as the page key, destroyItem removes it, and isViewFromObject matches by that same
 * object.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

/**
 * ギャラリーページャーのアダプタクラス
 * 
 */
public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Positions 0 to 143 go to PhotoModel unchanged.
     */
    private static final int PAGE_COUNT = 144;

    private PhotoModel mPhotoModel;

    private Context mContext;


    public GalleryPagerAdapter(Context context) {
        mContext = context;
        mPhotoModel = new PhotoModel(mContext);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	
    	ImageView photoimage = new ImageView(mContext);
    	photoimage.setImageDrawable(mPhotoModel
                .getContentsPhotoImageDrawable(position));
    	
    	// アニメーションの作成 0から1へ
        AlphaAnimation animation_alpha = new AlphaAnimation( 0.0f, 1.0f);
        //  アニメーション時間の設定
        //アニメーションの開始時間の設定(ミリ秒)
        animation_alpha.setStartOffset(1000);
        //アニメーションの継続時間の設定(ミリ秒)
        animation_alpha.setDuration(500);

        // With a 1000 ms offset and a 500 ms duration, the photo reaches full opacity 1.5 seconds
        // after the animation starts.
        photoimage.setAnimation(animation_alpha);
    	
        container.addView(photoimage);
        return photoimage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the key.
        return view.equals(object);
    }
}
