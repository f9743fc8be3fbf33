/*
 * Shows a two-page information screen in a ViewPager, with a title in a custom typeface and two
 * indicator images that swap visibility as the page changes. onCreate looks up the layout views
 * and stores them in fields that BaseActivity also uses (baseLayout, mMenuButton, mCloseButton).
 * The menu button opens the shared popup for the about scene. The back key finishes the activity
 * directly instead of going through the default key handling.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.adapter.InfoAdapter;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

public class AboutActivity extends BaseActivity {

    //インフォメーション画面用変数
    private TextView mTextTitle;
    private ViewPager mViewPager;
    private ImageView mImageViewIndicator01;
    private ImageView mImageViewIndicator02;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // 基本設定
        baseLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout);  // 背景設定
        mMenuButton = (Button) this.findViewById(R.id.menuButton);  // メニュー
        mCloseButton = (ImageView) this.findViewById(R.id.menu_close);  // クローズ

        //インフォページ　解説
        mViewPager = (ViewPager) findViewById(R.id.aboutPager);
        mTextTitle = (TextView)findViewById(R.id.aboutTitle);
        mTextTitle.setTypeface(mTypefaceGarageGothic);
        mImageViewIndicator01 = (ImageView)findViewById(R.id.indicator01);
        mImageViewIndicator02 = (ImageView)findViewById(R.id.indicator02);
        // Page 0 is shown first, and the page listener fires only on later changes, so the first
        // indicator must start visible and the second hidden here.
        mImageViewIndicator01.setVisibility(View.VISIBLE);
        mImageViewIndicator02.setVisibility(View.GONE);

        /**
         * インフォダイアログ
         */
        // メニューボタンを押下時[popupLayoutを表示
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupButton(Constants.ID_SCENE_ABOUT, false);
            }
        });

        mViewPager.setAdapter(new InfoAdapter(this));
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Only positions 0 and 1 are handled, matching the two indicators; any other position
        // leaves both indicators as they were.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mImageViewIndicator01.setVisibility(View.VISIBLE);
                        mImageViewIndicator02.setVisibility(View.GONE);
                        break;
                    case 1:
                        mImageViewIndicator01.setVisibility(View.GONE);
                        mImageViewIndicator02.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check;
        switch (keyCode) {
            // Back finishes the activity and returns false, so the event is reported as not
            // consumed; every other key goes to the base handler.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                System.gc();
                check = false;
                break;
            default:
                check = super.onKeyDown(keyCode, event);
        }
        return check;
    }
}
