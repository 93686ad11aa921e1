/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions
{
    final List<LatLng> points = new ArrayList<>();
    int fillColor;
    int strokeColor;

    public PolygonOptions add(LatLng... points)
    {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions fillColor(int color)
    {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color)
    {
        strokeColor = color;
        return this;
    }
}
