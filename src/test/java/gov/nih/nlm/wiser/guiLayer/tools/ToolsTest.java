/*
 * Starts the app, picks the First Responder profile, and walks the tool lists by clicking rows and
 * settling after each click. The checks read the visible row texts, the screen titles and the
 * class of the current activity.
 */
package gov.nih.nlm.wiser.guiLayer.tools;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.Home;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.guiLayer.tools.chemmist.ChemmistTool;
import gov.nih.nlm.wiser.guiLayer.tools.flowchart.FlowChart;

/** The tools list and CHEMM tools, reached from Home as a person would. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest
{
    private static AppDriver home()
    {
        // The profile row is tapped without checking for it, so this expects the profile picker on
        // every launch.
        return AppDriver.launch().tap("First Responder");
    }

    private static ListView homeList(AppDriver app)
    {
        return ((Home) app.current()).getListView();
    }

    private static ListView toolList(AppDriver app)
    {
        return app.current().findViewById(R.id.tool_list);
    }

    /** Only folders with items show at the top; a folder opens its items, back returns, a tool opens its activity. */
    @Test
    public void toolsOpenFoldersThenTools()
    {
        AppDriver app = home();
        click(homeList(app), "Tools");
        // The click only starts the next activity; settle() makes it current before the checks.
        app.settle();
        assertTrue(app.current() instanceof ToolsActivity);
        assertEquals("Tools", app.current().getTitle().toString());
        List<String> top = rows(toolList(app));
        assertTrue(top.toString(), top.containsAll(List.of("CHEMM Tools", "Radiation Tools", "Triage Tools")));
        // Tools are not listed at the top level, only the folders that hold them.
        assertFalse(top.contains("CHEMM-IST"));

        click(toolList(app), "Radiation Tools");
        app.settle();
        assertEquals(List.of("Radiation Dose Estimator", "Radiation Unit Converter"), rows(toolList(app)));
        assertEquals("Radiation Tools", app.current().getTitle().toString());
        app.back();
        // Back restores the same top rows in the same order.
        assertEquals(top, rows(toolList(app)));

        click(toolList(app), "Triage Tools");
        app.settle();
        click(toolList(app), "START Adult Triage");
        app.settle();
        assertTrue(app.current() instanceof FlowChart);
        assertEquals("START Triage", app.current().getTitle().toString());
    }

    /** CHEMM Tools lists the CHEMM folder; the profile's tools on Home open directly. */
    @Test
    public void chemmToolsAndProfileTools()
    {
        AppDriver app = home();
        click(homeList(app), "CHEMM Tools");
        app.settle();
        // Home's CHEMM Tools row opens the CHEMM folder and lists its two tools in order.
        assertEquals(List.of("CHEMM-IST", "ASPIRE Skin Decontamination"), rows(toolList(app)));
        app.back();

        click(homeList(app), "CHEMM-IST");
        app.settle();
        // The CHEMM-IST row on Home opens the tool itself, skipping the folder.
        assertTrue(app.current() instanceof ChemmistTool);
    }
}
