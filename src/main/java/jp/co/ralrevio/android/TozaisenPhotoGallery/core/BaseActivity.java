/*
 * Abstract Activity that gives each screen the same setup. It hides the title and goes full
 * screen, sends volume keys to the music stream, and loads two asset fonts. It fills the
 * DataManager display singleton once and holds a bright-screen wake lock from onResume to onPause.
 * openPopupButton builds the full-screen menu from menu_layout and marks the caller's own scene.
 * The other menu buttons go through clickMenuButton, which can broadcast a finish request, then
 * starts the chosen activity and finishes this one. mIsMenuVisible keeps the menu from opening
 * twice; close and navigation clear it.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.AboutActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.CreditListActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.PhotoGalleryActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.PhotoMusicActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.activity.RouteMapActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.DataManager;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;

/**
 * 共通処理をまとめたActivity
 *
 */
public abstract class BaseActivity extends Activity{


    private static final String TAG = "BaseActivity";

    protected LayoutInflater mLayoutInflater;
    protected Typeface mTypefaceGarageGothic;
    protected Typeface mTypefaceAkzidenzGrotesk;
    protected Button mSubMenuButton; // 共有ボタン　再生画面
    protected Button mBackButton; // 戻るボタン　再生画面
    protected Button mShareButton;    // FACEBOOK 共有 ボタン
    /**
     * A new lock is created on every onResume and released in onPause; those two calls must stay
     * paired.
     */
    protected PowerManager.WakeLock mWeekLock;
    protected Button mMenuButton;

    //POP UP MENU
    protected ImageView mMenuPhotoMusic;
    protected ImageView mMenuPhotoGallery;
    protected ImageView mMenuRouteMap;
    protected ImageView mMenuCredit;
    protected ImageView mMenuAbout;
    protected ImageView mCloseButton;
    /**
     * True while the popup is shown. openPopupButton does nothing while it is set. onCreate, the
     * close button and clickMenuButton clear it.
     */
    private boolean mIsMenuVisible;
    protected PopupWindow mPopupWindow;
    protected ViewGroup mViewGroup;

    // 写真共有 Uri
    protected Uri mUri;

    // 携帯左右共通で使うレイアウト
    protected RelativeLayout baseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ボリュームキーでサウンドの大小調整を行う
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // フォントを取得
        this.mTypefaceGarageGothic      = Typeface.createFromAsset(this.getAssets(), "GarageGothic-Bold.otf");
        this.mTypefaceAkzidenzGrotesk   = Typeface.createFromAsset(this.getAssets(), "AkzidenzGroteskBE-Md.otf");
		/* Title非表示、全画面表示 */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature only works before the content view is set, so subclasses must call
        // super.onCreate before setting their layout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // 携帯左右共通のレイアウト
        baseLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);

        // MENU表示判定を初期化
        mIsMenuVisible = false;

        // ディスプレイのデータを取得	
        DataManager data = DataManager.getInstance();
        // The singleton keeps its values for the life of the process, so only the first activity
        // runs setDisplayData; a width of 0 means it has not run yet.
        if (data.dispWidth == 0) {
            setDisplayData();
        }

    }

    @Override
    protected void onResume(){
        super.onResume();

        // スクリーンが消えないようにする
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; it is acquired without a
        // timeout, so it stays held until onPause.
        mWeekLock =  pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
        mWeekLock.acquire();
    }

    /**
     * Releases the lock taken in onResume; without this the screen would stay on after the
     * activity leaves the foreground.
     */
    @Override
    protected void onPause(){
        super.onPause();

        // wakeLockを解く
        mWeekLock.release();
    }


    /**
     * スライドアニメーションを行うようにする
     */
    protected void slideAnimation() {
        // The new screen slides in from the right and the old one slides out to the left;
        // overridePendingTransition only applies straight after startActivity or finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Pop Up animationを行う
     */
    protected void popupAnimation(){
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * MAIN MENUを表示するようにする.
     */
    protected void openMainMenu(){

        // Inflates menu_layout into mViewGroup only; no listeners are set and nothing is shown.
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mViewGroup  = (ViewGroup) mLayoutInflater.inflate(R.layout.menu_layout, null, true);

    }

    /**
     * bASEACTIVITYでマイン画面MENUのpopupを表示するようにする.
     */
    protected void openPopupButton(final int id, final boolean taskFinish ){
        // Calls made while the popup is already visible are ignored, so a second menu never stacks
        // on the first.
        if(!mIsMenuVisible){

            mLayoutInflater	= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Each opening inflates a new view tree with a null parent, so attachToRoot has no
            // effect and no views from an earlier popup are reused.
            mViewGroup	= (ViewGroup) mLayoutInflater.inflate(R.layout.menu_layout, null, true);

            mMenuPhotoMusic   = (ImageView)mViewGroup.findViewById(R.id.photoMusicButton);
            mMenuPhotoGallery = (ImageView)mViewGroup.findViewById(R.id.photoGalleryButton);
            mMenuRouteMap   = (ImageView)mViewGroup.findViewById(R.id.routeMapButton);
            mMenuCredit   	= (ImageView)mViewGroup.findViewById(R.id.creditButton);
            mMenuAbout   	= (ImageView)mViewGroup.findViewById(R.id.aboutButton);
            mCloseButton = (ImageView)mViewGroup.findViewById(R.id.menu_close);

            // Close only hides the popup and clears the flag; it does not navigate.
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsMenuVisible = false;
                    mPopupWindow.dismiss();
                }
            });

            mMenuPhotoMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMenuButton(PhotoMusicActivity.class, taskFinish);
                }
            });

            mMenuPhotoGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMenuButton(PhotoGalleryActivity.class, taskFinish);
                }
            });

            mMenuRouteMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route map needs Google Play services; if they are missing, a dialog is
                    // shown and the menu stays open with the flag still set.
                    if (checkGooglePlayServices()) {
                        clickMenuButton(RouteMapActivity.class, taskFinish);
                    }
                }
            });

            mMenuCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMenuButton(CreditListActivity.class, taskFinish);
                }
            });

            mMenuAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMenuButton(AboutActivity.class, taskFinish);
                }
            });

            // This must run after all listeners are set, because it removes the current screen's
            // listener; in the reverse order that button would be clickable again. For example, id
            // 3 selects the route map button and makes it unclickable.
            this.setSelectedMenuButton(id);

            mIsMenuVisible = true;

            // MATCH_PARENT on both axes makes the popup cover the whole window. showAtLocation
            // needs baseLayout's window token, so baseLayout must be attached when this runs.
            mPopupWindow = new PopupWindow(mViewGroup);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setAnimationStyle(R.style.AnimationSlideInOut);

            mPopupWindow.showAtLocation(baseLayout, Gravity.CENTER, 0, 0);


        }
    }

    /**
     * Read-only access to the flag that openPopupButton sets and that close and navigation clear.
     */
    public boolean isMenuVisible(){
        return mIsMenuVisible;
    }

    /**
     * menu buttonをクリックする時、選択した画面のメニューボタンをクリックできないようにする
     *メニューに対応している画面ではこのメソッドを使用
     * 　@param　int id：画面ID
     */
    private void setSelectedMenuButton(final int id){
        // Every button is reset first so that only the matching scene ends up selected.
        mMenuPhotoMusic.setSelected(false);
        mMenuPhotoGallery.setSelected(false);
        mMenuRouteMap.setSelected(false);
        mMenuCredit.setSelected(false);
        mMenuAbout.setSelected(false);

        if(Constants.ID_SCENE_PHOTO_AND_MUSIC == id ){
            mMenuPhotoMusic.setSelected(true);
            mMenuPhotoMusic.setOnClickListener(null);
        }else if(Constants.ID_SCENE_PHOTO_GALLERY == id){
            mMenuPhotoGallery.setSelected(true);
            mMenuPhotoGallery.setOnClickListener(null);
        }else if(Constants.ID_SCENE_ROUTE_MAP == id){
            mMenuRouteMap.setSelected(true);
            mMenuRouteMap.setOnClickListener(null);
        }else if(Constants.ID_SCENE_CREDIT == id){
            mMenuCredit.setSelected(true);
            mMenuCredit.setOnClickListener(null);
        }else if(Constants.ID_SCENE_ABOUT == id){
            mMenuAbout.setSelected(true);
            mMenuAbout.setOnClickListener(null);
        }

    }



    // ========================== 端末情報設定　========================================



    /***
     * ディスプレイのデータを設定する
     */
    public void setDisplayData() {
        DataManager data = DataManager.getInstance();

        // The pixel values depend on the current orientation, so the larger one is stored as the
        // width. For example, portrait 1080x1920 gives dispWidth 1920 and dispHeight 1080.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;

        // 長い方を横幅として扱う
        if (width > height) {
            data.dispWidth = width;
            data.dispHeight = height;

        } else {
            data.dispWidth = height;
            data.dispHeight = width;

        }

        // DataManager.dip uses this to scale values. With density 3.0, dip(10) gives 10*3+0.5 =
        // 30.5, which truncates to 30.
        data.density = this.getResources().getDisplayMetrics().density;
        Logger.debug(TAG, "dispWidth = " + data.dispWidth);
        Logger.debug(TAG, "dispHeight = " + data.dispHeight);
        Logger.debug(TAG, "dispDensity = " + data.density);
    }



    /**
     * 各メニューボタンをクリックした時、選択した画面へ遷移する
     */
    private void clickMenuButton(Class<?> cls, final boolean taskFinish){
        // With taskFinish set, the credit-list action is broadcast inside this process before the
        // new activity starts.
        if (taskFinish) {
            Logger.debug("tes", "tes ： clickMenuButton!!");
            Intent intentReq = new Intent(Constants.BLOADCAST_RECEIVER_CREDIT_LIST_FINISH_REQUEST);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentReq);
        }

        // Cleared before leaving so the menu can open again if this instance is reused.
        mIsMenuVisible = false;
        Intent intent	= new Intent();
        intent.setClass(getApplicationContext(),  cls);
        //新規タスクで起動・起動済のアクティビティより上のスタックをクリア
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The transition override must follow startActivity directly. This activity then finishes
        // and the popup is dismissed, which detaches it from the finishing window.
        startActivity(intent);
        // アニメーション発動
        overridePendingTransition(R.anim.slide_in_left_deccel, R.anim.slide_out_bottom);
        finish() ;
        mPopupWindow.dismiss();
    }

    /**
     * ROUTE MAP を表示時、google play SRIVICE　が考慮されているかをテスト
     * @return 利用可能な場合 true
     */
    private boolean checkGooglePlayServices() {
        // Any result other than SUCCESS, such as services missing, outdated or disabled, counts as
        // unavailable and shows the warning dialog.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else {
            Logger.debug(TAG, "checkGooglePlayServices not found...");
            showGoogleMapAleatDialog();
            return false;
        }
    }

    /**
     * google map をサポートしない端末の場合、ROUTE MAP を表示時　dialog を表示するようにする
     */
    private void showGoogleMapAleatDialog() {
        // The dialog only informs the user: the OK listener is empty, so tapping it just closes
        // the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("お使いの端末では、ROUTE MAP コンテンツを表示できません。");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }
}
