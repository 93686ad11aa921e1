/*
 * Opens the IED screen through ErgRoute and checks that the threats appear in two titled sections.
 * It taps a high-explosive threat to read its distance table and title, goes back and taps an LPG
 * threat. Last, it checks that the shared link names that threat.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgRoute;

/** IED stand-off distances, opened through the ERG mediator. */
@RunWith(RobolectricTestRunner.class)
public class IedTest
{
    /** High-explosive and LPG threats in two sections; a tap shows the distances; share names the threat. */
    @Test
    public void threatsThenDistancesAndShare() throws Exception
    {
        AppDriver app = ErgRoute.open(ErgMediator::showIed);
        List<String> texts = app.texts();
        // The slice from the first section header to Small LPG Tank must equal this list exactly.
        // This checks both headers, the order and that nothing sits between them, not only
        // presence.
        assertEquals(texts.toString(), List.of("High explosives (TNT equivalent)", "Pipe Bomb", "Car",
                "Liquefied petroleum gas (LPG)", "Small LPG Tank"), texts.subList(texts.indexOf("High explosives (TNT equivalent)"),
                texts.indexOf("Small LPG Tank") + 1));

        app.tap("Pipe Bomb");
        String table = shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(table, table.contains("<td>5 lb</td>") && table.contains("<td>70 ft</td>") && table.contains("71 to 1,199 ft"));
        assertEquals("IED: Pipe Bomb", app.current().getTitle().toString());

        // back returns to the threat list so the second tap is made there. The table is then read
        // again from the new screen's web view.
        app.back().tap("Small LPG Tank");
        table = shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(table, table.contains("20 lb (9 kg)") && table.contains("<td>160 ft</td>"));

        app.menu().tap("Share");
        Intent share = app.externalIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The threat name goes into the link URL-encoded, with each space written as %20.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ied?threat=Small%20LPG%20Tank"));
    }
}
