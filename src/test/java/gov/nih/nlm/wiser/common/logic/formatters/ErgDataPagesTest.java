/*
 * Renders a substance's DOT ERG guide and protective distances pages by calling showSubstanceData
 * on the mediator, cast to WiserMediator, and reads the HTML loaded into the substance data web
 * view. Substance 3 has no TIIPAD data, so its distances page is an extract of guide 130.
 * Substances 1 and 6 show their table rows in imperial units. After the switch to metric,
 * substance 4 shows its water-reactive row and the gases it produces.
 */
package gov.nih.nlm.wiser.common.logic.formatters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgRoute;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;

/** The ERG pages of a substance: its DOT ERG guide and its protective distances. */
@RunWith(RobolectricTestRunner.class)
public class ErgDataPagesTest
{
    /**
     * Menu item ids passed to WiserMenuItem.findById to pick which page is shown.
     */
    private static final int DOT_ERG_GUIDE = 4;
    private static final int PROTECTIVE_DISTANCES = 5;

    /**
     * Each call opens a fresh screen through ErgRoute and returns the HTML last loaded into its
     * web view.
     */
    private static String page(int substance, int menuItem) throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> ((WiserMediator) mediator)
                .showSubstanceData(context, Substance.retrieve(substance), WiserMenuItem.findById(menuItem)));
        return shadowOf((WebView) app.current().findViewById(R.id.substanceDataWebView)).getLastLoadDataWithBaseURL().data;
    }

    /** The whole guide page, and without TIIPAD data the protective distances are its evacuation extract. */
    @Test
    public void guidePageAndItsEvacuationExtract() throws Exception
    {
        String guide = page(3, DOT_ERG_GUIDE);
        assertTrue(guide, guide.contains("GUIDE 130") && guide.contains("FLAMMABLE LIQUIDS (WATER-IMMISCIBLE / NOXIOUS)")
                && guide.contains("<a name=\"evac130\"></a>EVACUATION") && guide.contains("CALL the emergency"));

        // The extract keeps the guide header and the public safety and evacuation text, including
        // the large-spill and fire lines.
        String extract = page(3, PROTECTIVE_DISTANCES);
        assertTrue(extract, extract.contains("GUIDE 130") && extract.contains("PUBLIC SAFETY") && extract.contains("EVACUATION")
                && extract.contains("Large spill: consider initial downwind evacuation") && extract.contains("Fire: if a tank"));
        // The call line, the potential hazards text and the victims line from the full guide must
        // all be absent from the extract.
        assertFalse(extract, extract.contains("CALL the emergency") || extract.contains("POTENTIAL HAZARDS")
                || extract.contains("Move victims"));
    }

    /** Table 1 for small and large spills, day and night, Table 2 gases and Table 3, in the chosen units. */
    @Test
    public void tiipadTablesFollowTheUnits() throws Exception
    {
        String chlorine = page(1, PROTECTIVE_DISTANCES);
        // The row holds the UN number, the name, the isolation distance and two protective action
        // distances. They are in feet and miles because the units are only switched to metric
        // later in this test.
        assertTrue(chlorine, chlorine.contains("<tr><td>1017</td><td>Chlorine</td><td>200 ft</td><td>0.2 mi</td><td>1 mi</td></tr>"));
        // &lt; is the HTML escape for the less-than sign in the low-wind label.
        assertTrue(chlorine, chlorine.contains("Rail tank car") && chlorine.contains("Highway tank truck or trailer")
                && chlorine.contains("<td>3,000 ft</td>") && chlorine.contains("Low wind (&lt; 6 mph): 7+ mi"));

        String sarin = page(6, PROTECTIVE_DISTANCES);
        assertTrue(sarin, sarin.contains("<td>2810</td><td>Sarin (when used as a weapon)</td><td>1,250 ft</td><td>1.3 mi</td><td>3.1 mi</td>"));

        // Units are switched before the sodium page is built, so its labels come out in metres and
        // kilometres, and the 11+ km value keeps the table's plus suffix.
        UniversalApplication.setUnitSystem(RuntimeEnvironment.getApplication(), UnitSystem.Metric);
        String sodium = page(4, PROTECTIVE_DISTANCES);
        assertTrue(sodium, sodium.contains("<td>Sodium (when spilled in water)</td><td>100 m</td><td>0.5 km</td><td>11+ km</td>")
                && sodium.contains("Gases produced in water: Hydrogen (H2)"));
    }
}
