/*
 * Thin wrapper over android.util.Log with debug, error, warn and info calls. Each takes either the
 * shared TAG or a tag from the caller. Each call first checks the tag with checkTag, which lets
 * every message through to Logcat.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.common;

import android.util.Log;

/**
 * 汎用的なロガー
 */
public final class Logger {

    public static final String TAG = "Tozaisen2";

    /**
     * Tag filter for all methods; it returns true for any tag, so this is the one place to change
     * if output should be limited.
     */
    private static boolean checkTag(final String tag){
        return true;
    }

    public static void debug(final String msg) {
        if (checkTag(TAG)) {
            Log.d(TAG, msg);
        }
    }
    public static void debug(final String tag, final String msg) {
        if (checkTag(tag)) {
            Log.d(tag, msg);
        }
    }

    public static void error(final String msg) {
        if (checkTag(TAG)) {
            Log.e(TAG, msg);
        }
    }
    public static void error(final String tag, final String msg, final Throwable e) {
        if (checkTag(tag)) {
            Log.e(tag, msg, e);
        }
    }

    public static void warn(final String msg) {
        if (checkTag(TAG)) {
            Log.w(TAG, msg);
        }
    }
    public static void warn(final String tag, final String msg) {
        if (checkTag(tag)) {
            Log.w(tag, msg);
        }
    }

    public static void info(final String msg) {
        if (checkTag(TAG)) {
            Log.i(TAG, msg);
        }
    }

    public static void info(final String tag, final String msg) {
        if (checkTag(tag)) {
            Log.i(tag, msg);
        }
    }
}
