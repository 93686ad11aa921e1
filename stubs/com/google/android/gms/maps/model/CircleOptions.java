/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

public final class CircleOptions
{
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;

    public CircleOptions center(LatLng center)
    {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius)
    {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color)
    {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color)
    {
        strokeColor = color;
        return this;
    }
}
