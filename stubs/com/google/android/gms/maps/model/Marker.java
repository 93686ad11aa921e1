/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps.model;

public final class Marker
{
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options)
    {
        mOptions = options;
    }

    public LatLng getPosition()
    {
        return mOptions.position;
    }

    public String getTitle()
    {
        return mOptions.title;
    }

    public String getSnippet()
    {
        return mOptions.snippet;
    }
}
