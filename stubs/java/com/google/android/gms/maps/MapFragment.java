/*
 * Stand-in for Google Play services (not served in a form that runs here; the device's Play
 * services and the map renderer can't be had): only the members this app calls.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows a plain area where the map would be drawn, and holds one GoogleMap. */
public class MapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFF2B3A42);
        return view;
    }

    /**
     * Never null here, even before onCreateView; Maps' getMap can return null then.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
