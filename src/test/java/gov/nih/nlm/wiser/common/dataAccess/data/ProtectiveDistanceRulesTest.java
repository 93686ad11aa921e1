package gov.nih.nlm.wiser.common.dataAccess.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options.WindSpeed;
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.SpillSize;
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.TimeOfDay;
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.WhereSpilled;

/** Which ERG table a material's distances come from, and how they are kept and labelled. */
@RunWith(RobolectricTestRunner.class)
public class ProtectiveDistanceRulesTest
{
    private static final int CHLORINE = 1;
    private static final int BENZENE = 3;
    private static final int SODIUM = 4;

    private Context mContext;

    @Before
    public void setUp() throws Exception
    {
        mContext = RuntimeEnvironment.getApplication();
        TestDb.ready(mContext);
    }

    private ProtectiveDistance distance(int material, SpillSize size, TimeOfDay time, ContainerType container,
                                        WindSpeed wind, UnitSystem units)
    {
        return ErgMaterial.Companion.retrieve(material).getDistance(mContext,
                new TiipadOptions(time, size, WhereSpilled.land), new Table3Options(container, wind), units);
    }

    /** A small spill takes Table 1; the fire distance comes from the guide page whichever table is used. */
    @Test
    public void smallSpillUsesTable1AndGuideFireDistance()
    {
        ProtectiveDistance d = distance(CHLORINE, SpillSize.small, TimeOfDay.day, null, WindSpeed.low, UnitSystem.Imperial);
        assertEquals(60, d.getIsolationZoneRadius(), 0.01);
        assertEquals(400, d.getProtActionDistance(), 0.01);
        assertEquals("200 ft", d.getIsolationRadiusLabel());
        assertEquals(1600, d.getFireDistance(), 0.01);
        assertEquals("1 mi", d.getFireDistanceLabel());
        assertFalse(d.isTable3DataAvailable());
    }

    /** Without TIIPAD data the guide page decides: isolation, downwind evacuation and a fractional fire label. */
    @Test
    public void materialWithoutTiipadUsesGuidePage()
    {
        ProtectiveDistance d = distance(BENZENE, SpillSize.large, TimeOfDay.night, null, WindSpeed.low, UnitSystem.Imperial);
        assertEquals(50, d.getIsolationZoneRadius(), 0.01);
        assertEquals(300, d.getProtActionDistance(), 0.01);
        assertTrue(d.isDownwindEvac());
        assertEquals("1/2 mi", d.getFireDistanceLabel());
        assertTrue(d.getFireDistanceSentence().contains("ISOLATE for 1/2 mi in all directions"));
        assertFalse(d.isWaterReactive());
    }

    /** A water-reactive material is flagged, and its row carries the suffix of the ERG table. */
    @Test
    public void waterReactiveMaterialKeepsSuffixAndFlag()
    {
        ProtectiveDistance d = distance(SODIUM, SpillSize.large, TimeOfDay.night, null, WindSpeed.low, UnitSystem.Metric);
        assertTrue(d.isWaterReactive());
        assertEquals("11+ km", d.getProtActionDistanceLabel());
    }
}
