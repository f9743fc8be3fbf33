/*
 * Shared constants for the app: log switches, preference keys, the five scene IDs used by the
 * popup menu, drawing and timing values for the route map screen, Facebook photo-upload strings,
 * and local broadcast action names. BaseActivity reads the scene IDs and the credit-list broadcast
 * action.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.common;

import android.graphics.Color;

/**
 * アプリ共通の定数をまとめたクラス<br>
 */
public final class Constants {


    /** ログ出力フラグ */
    public static final boolean FLAG_LOG_DEBUG = true;

    /**
     * Switches for error, info and warning output, plus one covering all levels, placed next to
     * FLAG_LOG_DEBUG; all are compile-time true.
     */
    public static final boolean FLAG_LOG_ERROR = true;
    public static final boolean FLAG_LOG_INFO = true;
    public static final boolean FLAG_LOG_WARNING = true;
    public static final boolean FLAG_LOG_ALL = true;

    /**
     * Preference keys: PREF_NAME is the preference name, and the others name entries such as the
     * Twitter token pair, the share-terms acceptance flag and the user name.
     */
    public static final String PREF_TWITTER_TOKEN = "twitter_token";
    public static final String PREF_TWITTER_TOKEN_SECRET = "token_secret";
    public static final String PREF_SHARE_TERMS = "share_terms_ok";
    public static final String PREF_NAME = "TozaisenPhotoGallery";
    public static final String PREF_USER_NAME = "UserName";

    /** アプリ名 */
    public static final String APP_NAME = "tozaisenphotogallery";

    /**
     * Scene IDs, one for each menu screen. BaseActivity.setSelectedMenuButton matches them to mark
     * and disable the current screen's button, so an ID outside 1 to 5 leaves every button active.
     */
    public static final int ID_SCENE_PHOTO_AND_MUSIC = 1;
    public static final int ID_SCENE_PHOTO_GALLERY = 2;
    public static final int ID_SCENE_ROUTE_MAP = 3;
    public static final int ID_SCENE_CREDIT = 4;
    public static final int ID_SCENE_ABOUT = 5;

    /** ルートマップ表示の時、背景のマスクの色 */
    public static final int ROUTE_MAP_MASK_COLOR = Color.argb(190, 10, 10, 10);

    /** ルートマップ表示の時、走ったルートの線の色 */
    public static final int ROUTE_MAP_LINE_COLOR = Color.rgb(255, 200, 0);

    /** ルートマップ表示の時、走ったルートの線の太さ　*/
    public static final float ROUTE_MAP_LINE_WIDTH = 11f;

    /** ルートマップ表示の時、前のマーカーを消すまでの時間、アニメーション時間含む */
    public static final long ROUTE_MAP_COVER_DELAY = 200;

    /** ルートマップ動画表示の時、最初のマーカーの表示インデックス */
    public static final int ROUTE_MAP_MARKER_INIT_INDEX = 16;

    /** ルートマップのLatLng座標調整用定数（googleMapを背景表示時のGPSデータにずれがない場合は0） */
    public static final double ROUTE_MAP_MOVE_ADJUST = 0.0016;

    /** ルートマップ動画が進む遅延時間 */
    public static final int ROUTE_MAP_MOVE_DURATION = 180;

    /** ルートマップスクリーンの最上部がPOP UP BUTTONでクリックされた時の遅延感覚 */
    public static final long ROUTE_MAP_COVER_DELAY_FOR_MENU = 700;

    /** ルートマップの動画コントロールがPOP UP BUTTONでクリックされた時の遅延感覚 */
    public static final long ROUTE_MAP_MOVE_DELAY_FOR_MENU = 700;

    /** FACEBOOK SHARE CLUDER POSITON */
    // facebookSHARE BUTTON を表示 時の　FACEBOOKCLUDER の　POSITION
    public static final String FACEBOOK_SHARE_PICTURE_POSITION = "FACEBOOK_SHARE_PICTURE_POSITION";

    /**
     * "me/photos" is the Graph API path for the signed-in user's photos.
     */
    public static final String FACEBOOK_GRAPHPATH_SEND_PHOTO ="me/photos";
    public static final String FACEBOOK_GRAPHPATH_SEND_PHOTO_DIRECTORY ="SEE THE LIGHT PHOTO";

    /**
     * Action that BaseActivity.clickMenuButton sends through LocalBroadcastManager when taskFinish
     * is set; receivers must register with this exact string.
     */
    public static final String BLOADCAST_RECEIVER_CREDIT_LIST_FINISH_REQUEST = "stl-credit-list-refresh-request";

    /**
     * Action for the route map screen; it must differ from the credit-list action so that each
     * receiver only gets its own request.
     */
    public static final String BLOADCAST_RECEIVER_ROUTE_MAP_FINISH_REQUEST = "stl-route-map-refresh-request";
}
