/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}
