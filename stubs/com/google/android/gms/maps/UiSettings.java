/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

public final class UiSettings
{
    private boolean mMyLocationButtonEnabled = true;
    private boolean mZoomControlsEnabled = true;

    public boolean isMyLocationButtonEnabled()
    {
        return mMyLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled)
    {
        mMyLocationButtonEnabled = enabled;
    }

    public boolean isZoomControlsEnabled()
    {
        return mZoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled)
    {
        mZoomControlsEnabled = enabled;
    }
}
