/* Stand-in for the Google Maps SDK class of this name (the real map needs Google Play services): only
 * what the app calls; it keeps what is added to it and renders nothing. See the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLoadedCallback
    {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener
    {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener
    {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Circle> mCircles = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;

    GoogleMap()
    {
    }

    public Circle addCircle(CircleOptions options)
    {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options)
    {
        Polygon polygon = new Polygon(options);
        mPolygons.add(polygon);
        return polygon;
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** Removes the circles, polygons and markers. */
    public void clear()
    {
        mCircles.clear();
        mPolygons.clear();
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update)
    {
        mCameraPosition = update.apply(mCameraPosition);
    }

    /** Moves at once; a null update is ignored. */
    public void animateCamera(CameraUpdate update)
    {
        if (update != null)
        {
            moveCamera(update);
        }
    }

    public CameraPosition getCameraPosition()
    {
        return mCameraPosition;
    }

    public int getMapType()
    {
        return mMapType;
    }

    public void setMapType(int type)
    {
        mMapType = type;
    }

    public UiSettings getUiSettings()
    {
        return mUiSettings;
    }

    public boolean isMyLocationEnabled()
    {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        mMyLocationEnabled = enabled;
    }

    /** The stand-in has no gestures, so the listeners are never called. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener)
    {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener)
    {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback)
    {
    }

    /** The stand-in's own, for tests: what is on the map. */
    public List<Circle> getCircles()
    {
        return mCircles;
    }

    public List<Polygon> getPolygons()
    {
        return mPolygons;
    }

    public List<Marker> getMarkers()
    {
        return mMarkers;
    }
}
