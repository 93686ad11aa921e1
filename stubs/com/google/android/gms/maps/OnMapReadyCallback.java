/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap map);
}
