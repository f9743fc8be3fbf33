/*
 * Callback contract through which a model task reports success, failure, or progress measured
 * against a max.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.core;

import java.util.EventListener;

/**
 * モデルのリスナーインターフェイス
 */
public interface ModelListenerInterface extends EventListener {

    /**
     * モデル側のタスクが成功したことを通知する
     */
    public void onSuccess();
    public void onError();

    /**
     * モデル側のタスク進捗を通知する
     * @param max
     * @param progress
     */
    public void onProgressUppdate(int max, int progress);
}
