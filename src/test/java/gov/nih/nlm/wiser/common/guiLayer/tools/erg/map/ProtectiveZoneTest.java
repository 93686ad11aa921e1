package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistance;

/** The zone a substance's map gets, opened from its distances page. */
@RunWith(RobolectricTestRunner.class)
public class ProtectiveZoneTest
{
    /** A biological agent sets its own distance, whatever the materials. */
    @Test
    public void biologicalAgentOverridesTheDistance()
    {
        AppDriver app = AppDriver.launch().tap("First Responder").tap("Known Substance").type("Anthrax").tap("Anthrax")
                .tap("Hazards").tap("Protective Distances").menu().tap("Protective distance map");
        ProtectiveDistance distance = ((MapActivity) app.current()).getZone().getDistance();
        assertEquals(92, distance.getIsolationZoneRadius(), 0.01);
        assertEquals(92, distance.getProtActionDistance(), 0.01);
        assertEquals("300 ft", distance.getProtActionDistanceLabel());
    }
}
