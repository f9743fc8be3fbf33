/*
 * Stand-in for Google Play services (not served in a form that runs here; the device's Play
 * services and the map renderer can't be had): only the members this app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** The stand-in is always there. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Ignores the context and never checks the device, unlike Play services, which can report
        // itself missing or outdated.
        return ConnectionResult.SUCCESS;
    }
}
