package jp.co.ralrevio.android.TozaisenPhotoGallery.common;

/**
 *　デバイスここ画面サイズを管理するためのクラス.<br>
 *　これを利用して座標指定を行う<br>
 */
public final class DataManager {

    /** タグ */
    private static final String TAG = "DataManager";

    /**
     * These stay 0 until BaseActivity.setDisplayData runs. BaseActivity treats dispWidth 0 as "not
     * yet measured". dispWidth always holds the longer side.
     */
    public int dispWidth = 0;   // ディスプレイの横幅サイズ
    public int dispHeight = 0;  // ディスプレイの高さサイズ
    public float density = 0;    // ピクセルの密度

    public int photoNumber = 0; // 音楽と写真ページに表示するタイトル名
    public int saveVolume = 0; //現在のボリューム値


    /** シングルトンインスタンス */
    private static DataManager instance = null;

    /**
     * インスタンスの取得<br>
     * @return DataManager
     */
    public static synchronized DataManager getInstance() {
        // The method is synchronized so two threads cannot both see null and create separate
        // instances.
        if (instance == null) {
            instance = new DataManager();
            Logger.debug(TAG, "instance = null. new DataManager()!!");
        }
        return instance;
    }

    /**
     * コンストラクタ<br>
     */
    private DataManager() {
        instance = this;
    }


    /**
     * 現在端末に対するDIPの単位で返す<br>
     * @param int pixel：　DIPの単位
     * @return  int DIP値
     */
    public int dip(int pixel){
        // Adding 0.5 before truncating rounds to the nearest value: 7 at density 1.5 gives 10.5 +
        // 0.5 = 11. The result is 0 while density is still unset.
        return (int) (pixel * density + 0.5f);
    }
}
