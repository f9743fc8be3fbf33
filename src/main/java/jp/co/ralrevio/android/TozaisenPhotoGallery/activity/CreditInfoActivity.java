/*
 * Displays the credit page of one artist, chosen by the integer extra "SelectImageCreditID" from
 * the starting intent. That index selects the same position from several string arrays (title,
 * names, job, profile, comment, four link fields) and from a typed array of photos, so every array
 * needs an entry at each index the list screen can send. Each link field holds HTML: a non-empty
 * one is rendered as tappable text, and an empty one hides both the link and its heading. The
 * on-screen back button and the back key both leave through gotoCreditScene, and the menu button
 * opens the shared popup.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;

public class CreditInfoActivity extends BaseActivity {

    //クレジットアクティビティー
    private TextView mArtistTitle;
    private TextView mArtistName_en;
    private TextView mArtistName_ja;
    private TextView mJob;
    private TextView mArtistProfile;
    private TextView mCommentTitle;
    private TextView mComment;
    private TextView mSiteUri01Title;
    private TextView mSiteUri02Title;
    private TextView mTwitterTitle;
    private TextView mFacebookTitle;

    private TextView mSiteUri01;
    private TextView mSiteUri02;
    private TextView mTwitterUri;
    private TextView mFacebookUri;
    private ImageView mArtistPhoto;

    private int mContentIndex;
    /**
     * mUriHtml and mUriText are reused in turn for each of the four link fields, so after onCreate
     * they hold only the last link processed.
     */
    private String mUriHtml = null;
    private CharSequence mUriText= null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo);

        // 基本設定
        baseLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout);  // 背景設定
        mBackButton = (Button) this.findViewById(R.id.backButton);  // 戻る
        mMenuButton = (Button) this.findViewById(R.id.menuButton);  // メニュー

        //クレジット詳細画面
        mArtistTitle = (TextView)findViewById(R.id.creditInfoTitle);
        mArtistTitle.setTypeface(mTypefaceGarageGothic);
        mArtistName_en = (TextView)findViewById(R.id.name_en);
        mArtistName_en.setTypeface(mTypefaceGarageGothic);
        mArtistName_ja = (TextView)findViewById(R.id.name_ja);
        mArtistName_ja.setTypeface(mTypefaceAkzidenzGrotesk);
        mJob = (TextView)findViewById(R.id.job);
        mJob.setTypeface(mTypefaceAkzidenzGrotesk);
        mArtistProfile = (TextView)findViewById(R.id.artistprofile);
        mCommentTitle = (TextView)findViewById(R.id.commentTitle);
        mCommentTitle.setTypeface(mTypefaceAkzidenzGrotesk);
        mComment = (TextView)findViewById(R.id.commentText);
        mSiteUri01Title = (TextView)findViewById(R.id.siteTitle01);
        mSiteUri02Title = (TextView)findViewById(R.id.siteTitle02);
        mTwitterTitle = (TextView)findViewById(R.id.twitter);
        mFacebookTitle = (TextView)findViewById(R.id.facebook);
        mSiteUri01 = (TextView)findViewById(R.id.siteUri01);
        mSiteUri02 = (TextView)findViewById(R.id.siteUri02);
        mTwitterUri = (TextView)findViewById(R.id.twitterUri);
        mFacebookUri = (TextView)findViewById(R.id.facebookUri);
        mArtistPhoto = (ImageView)findViewById(R.id.artistPhoto);

        // 各管理画面Ａｃｔｉｖｉｔｙから遷移した情報を取得
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, which would make this call
        // throw; if the bundle exists but lacks the key, getInt returns 0 and the first artist is
        // shown.
        mContentIndex = extras.getInt("SelectImageCreditID");

        //クレジット詳細画面用の準備
        mArtistTitle.setText(this.getResources().getStringArray(R.array.artistname_title)[mContentIndex]);
        mArtistName_en.setText(this.getResources().getStringArray(R.array.artistname_title)[mContentIndex]);
        mArtistName_ja.setText(this.getResources().getStringArray(R.array.artistname_ja)[mContentIndex]);
        mJob.setText(this.getResources().getStringArray(R.array.artist_job)[mContentIndex]);
        mArtistProfile.setText(this.getResources().getStringArray(R.array.profile)[mContentIndex]);
        mComment.setText(this.getResources().getStringArray(R.array.comment)[mContentIndex]);

        //リンクを追加
        MovementMethod mm = LinkMovementMethod.getInstance();
        //Uri01について
        mSiteUri01.setMovementMethod(mm);
        mUriHtml = this.getResources().getStringArray(R.array.uri_01)[mContentIndex];
        // An empty string means the artist has no such link, so the value and its heading are both
        // hidden and no blank row is left behind.
        if(!mUriHtml.equals("")) {
            mUriText = Html.fromHtml(mUriHtml);
            mSiteUri01.setText(mUriText);
        } else {
            mSiteUri01.setVisibility(View.GONE);
            mSiteUri01Title.setVisibility(View.GONE);
        }
        //Uri2について
        mSiteUri02.setMovementMethod(mm);
        mUriHtml = this.getResources().getStringArray(R.array.uri_02)[mContentIndex];
        if(!mUriHtml.equals("")) {
            mUriText = Html.fromHtml(mUriHtml);
            mSiteUri02.setText(mUriText);
        } else {
            mSiteUri02.setVisibility(View.GONE);
            mSiteUri02Title.setVisibility(View.GONE);
        }
        //Twitter Linkについて
        mTwitterUri.setMovementMethod(mm);
        mUriHtml = this.getResources().getStringArray(R.array.twitter)[mContentIndex];
        if(!mUriHtml.equals(""))  {
            mUriText = Html.fromHtml(mUriHtml);
            mTwitterUri.setText(mUriText);
        } else {
            mTwitterUri.setVisibility(View.GONE);
            mTwitterTitle.setVisibility(View.GONE);
        }
        //Facebook Linkについて
        mFacebookUri.setMovementMethod(mm);
        mUriHtml = this.getResources().getStringArray(R.array.facebook)[mContentIndex];
        if(!mUriHtml.equals("")) {
            mUriText = Html.fromHtml(mUriHtml);
            mFacebookUri.setText(mUriText);
        } else {
            mFacebookUri.setVisibility(View.GONE);
            mFacebookTitle.setVisibility(View.GONE);
        }
        //アーティスト画像
        final TypedArray image = this.getResources().obtainTypedArray(R.array.artistphoto);
        // The drawable is read before recycle(), because a TypedArray must not be used once it has
        // been recycled.
        final Drawable drawable = image.getDrawable(mContentIndex);
        image.recycle();
        mArtistPhoto.setImageDrawable(drawable);

        // バックキー
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCreditScene();
            }
        });

        // メニューボタンを押下時[popupLayoutを表示
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupButton(Constants.ID_SCENE_CREDIT, true);
            }
        });

    }

    /**
     * The back key takes the same exit path as the on-screen back button, so both use the same
     * slide-out animation.
     */
    @Override
    public void onBackPressed() {
        gotoCreditScene();
    }

    private void gotoCreditScene() {
        this.finish();
        // Called right after finish, this sets the exit animation: this screen slides out to the
        // right while the list beneath stays still, mirroring the slide-in used when the list
        // opens it.
        overridePendingTransition(R.anim.slide_no_move, R.anim.slide_out_right);
        System.gc();
    }
}
