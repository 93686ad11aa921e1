/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    private final LatLng mTarget;
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom)
    {
        mTarget = target;
        mZoom = zoom;
    }

    /** The position after this update; an update without a zoom keeps the zoom. */
    CameraPosition apply(CameraPosition position)
    {
        return new CameraPosition(mTarget, mZoom != null ? mZoom : position.zoom);
    }
}
