/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
    private CameraUpdateFactory()
    {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centres the bounds; the stand-in has no view size to fit them to. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
    {
        return new CameraUpdate(bounds.getCenter(), null);
    }
}
