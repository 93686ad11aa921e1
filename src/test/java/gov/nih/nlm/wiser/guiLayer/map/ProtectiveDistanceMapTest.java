/*
 * Robolectric tests for the protective-distance map, each opened through ErgRoute.open with a
 * callback that calls the mediator, then driven through AppDriver taps, typed text and menus. Each
 * test takes the ErgProtectiveZone from the current MapActivity and checks its location, wind,
 * spill options and distances. Two tests also read the circles, polygons, markers and camera of
 * the GoogleMap found inside the map fragment. The tests run with a screen height of 2000dp.
 */
package gov.nih.nlm.wiser.guiLayer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgRoute;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgMapActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.MapActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ProtectiveDistanceMapFragment;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.dataAccess.data.MapType;
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options;
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;

/** The protective-distance map of a substance or an ERG material (the map itself is the stand-in in stubs/). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProtectiveDistanceMapTest
{
    /**
     * Menu item id passed to WiserMenuItem.findById to show the protective distances of a
     * substance.
     */
    private static final int PROTECTIVE_DISTANCES = 5;

    private static GoogleMap map(AppDriver app)
    {
        Fragment mapFragment = ((MapActivity) app.current()).getSupportFragmentManager().findFragmentByTag("MAP");
        // getMapAsync hands the map to a callback, kept in a one-element array; map[0] is returned
        // right after, so it is null if the callback has not run yet.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentByTag("protective_distance_map_fragment"))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static ErgMaterial sodium()
    {
        // Goes through the Kotlin companion's retrieve with record 4.
        return ErgMaterial.Companion.retrieve(4);
    }

    /** From a substance's distances: set the location by latitude and longitude and the wind, then plot. */
    @Test
    public void substanceMapPlotsTheZoneDownwind() throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> ((WiserMediator) mediator)
                .showSubstanceData(context, Substance.retrieve(1), WiserMenuItem.findById(PROTECTIVE_DISTANCES)));
        app.menu().tap("Protective distance map");
        assertTrue(app.current() instanceof SubstanceMapActivity);
        // The new map screen shows the substance name and says that neither location nor wind is
        // set.
        assertTrue(app.texts().containsAll(List.of("Chlorine", "No location set", "No wind direction set")));

        app.tap("No location set").type("27.5, -98.25");
        // Typed coordinates are echoed back with six decimals.
        assertTrue(app.texts().contains("27.500000, -98.250000"));
        app.tap("Use this latitude and longitude").tap("No wind direction set").tap("North");
        assertTrue(app.texts().containsAll(List.of("27.500000, -98.250000", "N")));
        app.tap("Plot");

        ErgProtectiveZone zone = ((MapActivity) app.current()).getZone();
        GoogleMap map = map(app);
        // The first circle, radius 1000, is centred on the entered point.
        assertEquals(1000, map.getCircles().get(0).getRadius(), 0.01);
        assertEquals(new LatLng(27.5, -98.25), map.getCircles().get(0).getCenter());
        // the wind blows from the north, so the protective area lies to the south
        List<LatLng> square = map.getPolygons().get(0).getPoints();
        // Corners 2 and 3 of the zone polygon lie more than 0.09 degrees south of the spill.
        assertTrue(square.get(2).latitude < 27.5 - 0.09 && square.get(3).latitude < 27.5 - 0.09);
        assertEquals("Large spill at night", map.getMarkers().get(0).getTitle());
        assertEquals("Isolate 3,000 ft, protect 7+ mi downwind", map.getMarkers().get(0).getSnippet());
        // The zone's protective action distance is 11000, shown in the marker snippet as "7+ mi".
        assertEquals(11000, zone.getDistance().getProtActionDistance(), 0.01);

        app.menu().tap("Zoom").tap("Spill");
        // After zooming to the spill the camera target lies south of the spill point, toward the
        // downwind zone.
        assertTrue(map.getCameraPosition().target.latitude < 27.5);

        // a long press moves the spill, and the camera frames the new zone
        ((ProtectiveDistanceMapFragment) ((MapActivity) app.current()).getSupportFragmentManager().findFragmentByTag("MAP"))
                .onMapLongClick(new LatLng(40, -100));
        // onMapLongClick is called directly as the long press. The spill moves to (40, -100), and
        // the camera then targets a latitude between 39 and 40.
        app.settle();
        assertEquals(new LatLng(40, -100), map.getCircles().get(0).getCenter());
        double latitude = map.getCameraPosition().target.latitude;
        assertTrue(String.valueOf(latitude), latitude < 40 && latitude > 39);
    }

    /** A material's map: water, spill size, time of day, map type and fire distance; share; the zone comes back. */
    @Test
    public void materialMapOptionsShareAndRestore() throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> mediator.showProtectiveDistanceMap(context, sodium(),
                android.net.Uri.parse("https://links.example.org/material?materialUn=1428&materialName=Sodium&showMap=true"
                        + "&lat=30&lon=-90&windDir=90")));
        // The opening link carries lat=30, lon=-90 and windDir=90, which the zone takes on.
        assertTrue(app.current() instanceof ErgMapActivity);
        ErgProtectiveZone zone = ((MapActivity) app.current()).getZone();
        assertEquals(90, zone.getWindDirection());

        // Each tap in Settings sets one option on the zone or the map: water, day, satellite, fire
        // distance.
        app.menu().tap("Settings").tap("Water").tap("Day").tap("Satellite").tap("Show fire distance");
        assertEquals(TiipadOptions.WhereSpilled.water, zone.getWhereSpilled());
        assertEquals(TiipadOptions.TimeOfDay.day, zone.getTimeOfDay());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(app).getMapType());
        app.tap("Spill details").tap("Small spill").back();
        assertEquals(TiipadOptions.SpillSize.small, zone.getSpillSize());
        app.tap("Overlay colour");
        ((MapActivity) app.current()).onColorSelected(0, 0x5000FF00);
        // onColorSelected, called directly above, gives the first circle's fill. With fire
        // distance on, a second circle of radius 800 is drawn.
        app.back().tap("Plot");
        assertEquals(800, map(app).getCircles().get(1).getRadius(), 0.01);
        assertEquals(0x5000FF00, map(app).getCircles().get(0).getFillColor());

        app.menu().tap("Share");
        // The shared text is inside the intent stored under EXTRA_INTENT. It carries the location,
        // the wind and the small spill size.
        Intent share = app.externalIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.contains("lat=30") && link.contains("windDir=90") && link.contains("spillSize=small"));

        app.back();
        // Reopened with no link, the zone gets back the last spill size, map type and location.
        app = ErgRoute.open((mediator, context) -> mediator.showProtectiveDistanceMap(context, sodium(), null));
        zone = ((MapActivity) app.current()).getZone();
        assertEquals(TiipadOptions.SpillSize.small, zone.getSpillSize());
        assertEquals(MapType.satellite, zone.getMapType());
        assertEquals(30, zone.getLocation().getLatitude(), 0);
    }

    /** A latitude out of range is refused, a leading plus sign is read; the current location needs the location service; the history is offered. */
    @Test
    public void badLatitudeRefusedAndHistoryUsed() throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> {
            // The history is seeded with one entry before the map opens, so the location screen
            // can offer it.
            mediator.getLocationHistory(context).add(new gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.MapLocation(40, -75, "1 Sample Road"));
            mediator.showProtectiveDistanceMap(context, ErgMaterial.Companion.retrieve(3), null);
        });
        ErgProtectiveZone zone = ((MapActivity) app.current()).getZone();
        // Latitude 95.5 is beyond 90, so the point is refused: there is no "use" option and the
        // zone keeps no location.
        app.tap("No location set").type("95.5, 10");
        assertFalse(app.texts().contains("Use this latitude and longitude"));
        assertNull(zone.getLocation());
        app.type("+12.5, 10");
        assertTrue(app.texts().contains("12.500000, 10.000000"));

        // Without the location service, asking for the current location only shows this toast.
        app.tap("Use current location");
        assertEquals("Turn on the location service first.", ShadowToast.getTextOfLatestToast());

        // Clearing the typed text shows the history; tapping the entry sets the zone to its
        // latitude, 40.
        app.type("").tap("1 Sample Road");
        assertEquals(40, zone.getLocation().getLatitude(), 0);
        assertTrue(app.texts().contains("1 Sample Road"));
    }

    /** The worst case over the materials, Table 3 spill details (container, wind speed), then one material's own distances. */
    @Test
    public void spillDetailsAndMaterialChoice() throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> ((WiserMediator) mediator)
                .showProtectiveDistanceMap(context, Substance.retrieve(2), WiserMenuItem.findById(PROTECTIVE_DISTANCES)));
        ErgProtectiveZone zone = ((MapActivity) app.current()).getZone();
        // Substance 2 opens on the worst case across its materials.
        assertTrue(app.texts().contains("Worst case of all materials"));
        // the worst case takes each distance's maximum over the materials
        assertEquals(300, zone.getDistance().getIsolationZoneRadius(), 0.01);
        assertEquals(1600, zone.getDistance().getFireDistance(), 0.01);

        // Picking a Table 3 container and wind speed changes the protective action distance to
        // 800.
        app.tap("Spill details").tap("Highway tank truck or trailer").tap("Moderate wind").back();
        assertEquals(2, zone.getContainerType().getId());
        assertEquals(Table3Options.WindSpeed.moderate, zone.getWindSpeed());
        assertEquals(800, zone.getDistance().getProtActionDistance(), 0.01);

        // Choosing one material replaces the maxima with that material's own distances: 50 and
        // 800.
        app.tap("Worst case of all materials").tap("Ammonia solution");
        assertTrue(app.texts().containsAll(List.of("Ammonia solution", "UN2672")));
        assertEquals(50, zone.getDistance().getIsolationZoneRadius(), 0.01);
        assertEquals(800, zone.getDistance().getFireDistance(), 0.01);
    }
}
