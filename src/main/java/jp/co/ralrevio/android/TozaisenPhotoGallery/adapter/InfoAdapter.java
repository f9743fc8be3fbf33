/*
 * Provides a two-page pager; each page inflates a layout that holds a WebView and loads a bundled
 * HTML asset. instantiateItem sets up the WebView, picks the asset by position, adds the layout to
 * the container and returns it as the page key. destroyItem removes it, and isViewFromObject
 * compares by that object. Links tapped inside the pages are routed by host: one host stays in the
 * WebView, and any other URL goes to another app through an ACTION_VIEW intent.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;

/**
 * 権利情報ページャーのアダプタクラス
 * 
 */
public class InfoAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 2;

    private LayoutInflater mInflater = null;
    /**
     * Both this and mWebView are overwritten on each instantiateItem call and refer only to the
     * page built last.
     */
    private LinearLayout layout;

    // ウェブビュー
    private WebView mWebView;

    private Context mContext;


    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public InfoAdapter(Context context) {
        mContext = context;
        mInflater =
            (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layout =
            (LinearLayout)mInflater.inflate(
                R.layout.pager_about, null);
        mWebView = (WebView)layout.findViewById(R.id.aboutWebView);

        // ウェブビューの背景を透過させる
        mWebView.setBackgroundColor(0);
        // スクロールバーの非表示
        mWebView.setVerticalScrollbarOverlay(false);
        // ストレッチエフェクト無効
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // クリックイベントのハンドリングする
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
                // 許可するドメイン
                boolean bAdmit = false;
                // Returning false lets the WebView load the link itself, so for the one listed
                // host bAdmit stays false.
                if ("www.gallery-maker.example".equals(Uri.parse(url).getHost())) {
                    bAdmit = false;
                } else {
                    // Any other URL, including one with no host, opens through ACTION_VIEW with
                    // the adapter's context, and returning true keeps the WebView from loading it.
                    Intent intent =
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url));
                    mContext.startActivity(intent);
                    bAdmit = true;
                }
                return bAdmit;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        String[] urlList =
            new String[] {
                "file:///android_asset/about/AboutInfo.html",
                "file:///android_asset/about/AboutAgreement.html"
            };

        // Position 0 loads the info page and position 1 the agreement page. The modulo keeps the
        // index inside the two-entry array; for example, position 3 would give 3 % 2 = 1.
        mWebView.loadUrl(urlList[position % urlList.length]);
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
        return view.equals(object);
    }

}
