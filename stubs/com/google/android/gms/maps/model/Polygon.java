/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon
{
    private final PolygonOptions mOptions;

    public Polygon(PolygonOptions options)
    {
        mOptions = options;
    }

    public List<LatLng> getPoints()
    {
        return mOptions.points;
    }

    public int getFillColor()
    {
        return mOptions.fillColor;
    }
}
