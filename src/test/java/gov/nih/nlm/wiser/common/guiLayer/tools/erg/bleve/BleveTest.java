/*
 * Exercises the BLEVE screen end to end. With metric units set, it opens the screen through
 * ErgRoute and checks the tank capacities and their order. It then taps one tank and reads the
 * distance table loaded into the web view and the window title. Last, it checks the link sent by
 * Share and the file that Help opens.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgRoute;

/** The BLEVE table, opened through the ERG mediator as links and reference documents do. */
@RunWith(RobolectricTestRunner.class)
public class BleveTest
{
    /** Capacities in the chosen units; a tap shows that tank's distances; share and the safety document. */
    @Test
    public void capacitiesThenDistancesShareAndSafetyDocument() throws Exception
    {
        // The unit system is set before the screen opens, so the capacity labels and the table are
        // built in litres and metres.
        UniversalApplication.setUnitSystem(RuntimeEnvironment.getApplication(), UnitSystem.Metric);
        AppDriver app = ErgRoute.open(ErgMediator::showBleve);
        List<String> texts = app.texts();
        // indexOf returns -1 for a missing label, which would make the order check pass on its
        // own, so contains also requires that "400 L" is present.
        assertTrue(texts.toString(), texts.indexOf("400 L") < texts.indexOf("1,900 L") && texts.contains("400 L"));

        app.tap("1,900 L");
        WebView web = app.current().findViewById(R.id.web_view);
        String table = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(table, table.contains("<td>21 m</td>") && table.contains("<td>600 m</td>") && table.contains("1,140 L/min"));
        assertEquals("BLEVE: 1,900 L tank", app.current().getTitle().toString());

        app.menu().tap("Share");
        Intent share = app.externalIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link carries capacity=500, not the 1,900 shown in the metric label. The share
        // intent is wrapped inside the first external intent's EXTRA_INTENT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("bleve?capacity=500"));

        app.menu().tap("Help");
        // Help opens the reference viewer, with the document named in the ExtraFileName extra.
        assertEquals("erg_bleve_safety_precautions.html", app.current().getIntent().getStringExtra("ExtraFileName"));
    }
}
