package jp.co.ralrevio.android.TozaisenPhotoGallery;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
