package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable;
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistance;
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistanceMaterial;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

/** The zone a mappable gets, and its shape on the map. */
@RunWith(RobolectricTestRunner.class)
public class ProtectiveZoneTest
{
    private static final LatLng SPILL = new LatLng(40, -75);

    private Context mContext;

    @Before
    public void setUp() throws Exception
    {
        mContext = RuntimeEnvironment.getApplication();
        TestDb.ready(mContext);
    }

    private ErgProtectiveZone zone(Mappable mappable, int windFrom)
    {
        ErgProtectiveZone zone = new ErgProtectiveZone(mContext, mappable, null);
        zone.setLocation(new MapLocation(SPILL.latitude, SPILL.longitude, null));
        zone.setWindDirection(windFrom);
        return zone;
    }

    private static GoogleMap newMap()
    {
        GoogleMap[] map = new GoogleMap[1];
        new SupportMapFragment().getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static double meters(LatLng a, LatLng b)
    {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /** With several materials the worst case takes each distance's maximum; a chosen material takes its own. */
    @Test
    public void worstCaseOverMaterialsUntilOneIsChosen()
    {
        ErgProtectiveZone zone = zone(Substance.retrieve(2), 0);
        assertTrue(zone.getSelectedMaterial().isWorstCase());
        ProtectiveDistance worst = zone.getDistance();
        assertEquals(300, worst.getIsolationZoneRadius(), 0.01);
        assertEquals(4000, worst.getProtActionDistance(), 0.01);
        assertEquals(1600, worst.getFireDistance(), 0.01);
        assertTrue(worst.isDownwindEvac() && worst.isTable3DataAvailable());

        zone.setSelectedMaterial(new ProtectiveDistanceMaterial(ErgMaterial.Companion.retrieve(8)));
        assertEquals(50, zone.getDistance().getIsolationZoneRadius(), 0.01);
        assertEquals(800, zone.getDistance().getFireDistance(), 0.01);
    }

    /** A biological agent sets its own distance, whatever the materials. */
    @Test
    public void biologicalAgentOverridesTheDistance()
    {
        ProtectiveDistance distance = zone(Substance.retrieve(5), 0).getDistance();
        assertEquals(92, distance.getIsolationZoneRadius(), 0.01);
        assertEquals(92, distance.getProtActionDistance(), 0.01);
        assertEquals("300 ft", distance.getProtActionDistanceLabel());
    }

    /** Downwind: a square of the protective distance reaching downwind, the spill mid-way along its upwind side. */
    @Test
    public void downwindSquareFollowsTheWind()
    {
        ErgProtectiveZone zone = zone(ErgMaterial.Companion.retrieve(3), 90);
        GoogleMap map = newMap();
        ProtectiveDistanceShape shape = new ProtectiveDistanceShape(map, mContext);
        assertFalse(shape.isReadyToMap());
        shape.drawShape(zone, zone.getDistance().isDownwindEvac(), "spill", "label");

        List<LatLng> square = map.getPolygons().get(0).getPoints();
        assertEquals(300, meters(square.get(0), square.get(1)), 1);
        assertEquals(300, meters(square.get(1), square.get(2)), 1);
        assertEquals(150, meters(SPILL, square.get(0)), 1);
        assertEquals(150, meters(SPILL, square.get(1)), 1);
        // the wind blows from the east, so the square lies to the west
        assertTrue(square.get(2).longitude < SPILL.longitude && square.get(3).longitude < SPILL.longitude);
        assertEquals(1, map.getCircles().size());
        assertEquals(50, map.getCircles().get(0).getRadius(), 0.01);

        shape.getSpillBoundsBuilder().include(new LatLng(0, 0));
        assertTrue(shape.isReadyToMap() && shape.getSpillBoundsBuilder().build().southwest.latitude > 39.9);
    }

    /** Not downwind: the protective distance is a circle; the fire circle shows only when chosen. */
    @Test
    public void circleAroundTheSpillAndFireWhenShown()
    {
        ErgProtectiveZone zone = zone(ErgMaterial.Companion.retrieve(3), 90);
        zone.setShouldDisplayFireDistances(FireDistanceDisplayOptions.show);
        GoogleMap map = newMap();
        new ProtectiveDistanceShape(map, mContext).drawShape(zone, false, "spill", "label");
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(3, map.getCircles().size());
        assertEquals(300, map.getCircles().get(1).getRadius(), 0.01);
        assertEquals(800, map.getCircles().get(2).getRadius(), 0.01);
        assertEquals(SPILL, map.getCircles().get(2).getCenter());
    }
}
