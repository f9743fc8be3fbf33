/*
 * Stand-in for Google Play services (not served in a form that runs here; the device's Play
 * services and the map renderer can't be had): only the members this app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
