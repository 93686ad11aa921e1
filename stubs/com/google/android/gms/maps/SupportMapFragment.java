/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment
{
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands over this fragment's map at once. */
    public void getMapAsync(OnMapReadyCallback callback)
    {
        callback.onMapReady(mMap);
    }
}
