/*
 * Exposes one permission name string as a constant in a nested permission class.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.rakuraku.android.ekimap.permission.MAPS_RECEIVE";
    }
}
