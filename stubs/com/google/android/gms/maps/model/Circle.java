/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

public final class Circle
{
    private final CircleOptions mOptions;

    public Circle(CircleOptions options)
    {
        mOptions = options;
    }

    public LatLng getCenter()
    {
        return mOptions.center;
    }

    /** In metres. */
    public double getRadius()
    {
        return mOptions.radius;
    }

    public int getFillColor()
    {
        return mOptions.fillColor;
    }

    public int getStrokeColor()
    {
        return mOptions.strokeColor;
    }
}
