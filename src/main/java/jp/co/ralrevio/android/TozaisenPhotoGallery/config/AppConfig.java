package jp.co.ralrevio.android.TozaisenPhotoGallery.config;

/**
 * アプリ（リスナー、スレッド、AWSなど）に依存した定数をまとめたクラス.<br>
 * インスタンスの生成及びインナークラスの生成は禁止.
 */
public final class AppConfig {


    /** 音楽の残り時間をチェックするインターバル */
    public static final int PLAYTIME_CHECKER_INTERVAL = 1000;


    /** AWS（Amazon Web Service）に接続時に使う KEY */
    public static final String AWS_ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
    /** AWS（Amazon Web Service）に接続時に使う KEY */
    public static final String AWS_SECRET_KEY = "YOUR_AWS_SECRET_KEY";
    /** AWS S3 写真バケット名の接頭辞 */
    public static final String AWS_S3_PHOTO_BACKET_BASE = "touzaisenn-android-img-ver2-";



    /**
     * 隠蔽コンストラクタ.
     */
    private AppConfig() {
    }
}
