/*
 * Walks the START Triage flow chart tool through its pages by tapping answer rows and reading the
 * HTML of the web view that the screen places in its flow chart container. The answer helper reads
 * the page before each tap, so the answer list belongs to the loaded page, and settles after the
 * tap so the next page can load. The first test follows the decisions to a result and then starts
 * over. The second uses the History, Chart and Reset menu items and checks how the history and the
 * triage data change.
 */
package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.html;
import static gov.nih.nlm.wiser.ListUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.guiLayer.tools.ToolFactory;

/** The START flow chart: introduction, decisions, history, chart image, reset and start over. */
@RunWith(RobolectricTestRunner.class)
public class FlowChartTest
{
    /**
     * Opens tool record 43 under the title START Triage; the first test checks that the screen
     * shows this title.
     */
    private static AppDriver start() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        return AppDriver.start(ToolFactory.createToolIntent(RuntimeEnvironment.getApplication(),
                ToolInfo.findById(43), "START Triage"));
    }

    /** The page now shown; the driver has finished its load, so its answers show. */
    private static String page(AppDriver app)
    {
        // The web view is not looked up by id but taken as the first child of the container
        // layout, so it must stay the first child.
        WebView webView = (WebView) ((ViewGroup) app.current().findViewById(R.id.webViewFlowChartLinearlayout)).getChildAt(0);
        return html(webView);
    }

    private static ListView answers(AppDriver app)
    {
        return app.current().findViewById(R.id.listView_FlowChartAnswer);
    }

    private static void answer(AppDriver app, String... answers)
    {
        for (String answer : answers)
        {
            // The call is made only for its effect: per page's own comment, once it returns the
            // load is finished and this page's answer rows are present for click.
            page(app);
            click(answers(app), answer);
            app.settle();
        }
    }

    @Test
    public void introductionThenDecisionsToTheEnd() throws Exception
    {
        AppDriver app = start();
        assertEquals("START Triage", app.current().getTitle().toString());
        assertTrue(page(app).contains("Sort adult casualties"));
        assertEquals(List.of("Begin"), rows(answers(app)));
        // Begin leaves the introduction; the decision page that follows has two answers and a
        // visible question prompt.
        answer(app, "Begin");
        assertTrue(page(app).contains("Can the person walk?"));
        assertEquals(List.of("Yes", "No"), rows(answers(app)));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.flowChartQuestionPrompt).getVisibility());
        // No to walking, Yes to breathing and No to the rate question reach the DELAYED result,
        // whose only answer is Start over; starting over skips the introduction and returns to the
        // walking question.
        answer(app, "No", "Yes", "No");
        assertTrue(page(app).contains("DELAYED"));
        assertEquals(List.of("Start over"), rows(answers(app)));
        answer(app, "Start over");
        assertTrue(page(app).contains("Can the person walk?"));
    }

    /** A history tap returns to that decision; the next answer first drops the later history. */
    @Test
    public void historyChartAndReset() throws Exception
    {
        AppDriver app = start();
        // The same path as the first test; history then lists one row per answered decision, in
        // answer order.
        answer(app, "Begin", "No", "Yes", "No");
        app.menu().tap("History");
        ListView history = app.current().findViewById(R.id.triageHistoryListView);
        assertEquals(List.of("Walking? No", "Breathing? Yes", "Rate over 30? No"), rows(history));
        // Going back to Breathing? Yes and answering No replaces that entry and drops Rate over
        // 30? No, so the history then ends at the new answer.
        click(history, "Breathing? Yes");
        app.settle();
        assertTrue(page(app).contains("Is the person breathing?"));
        answer(app, "No");
        assertTrue(page(app).contains("Open the airway"));
        app.menu().tap("History");
        assertEquals(List.of("Walking? No", "Breathing? No"),
                rows((ListView) app.current().findViewById(R.id.triageHistoryListView)));
        // back closes the history screen before the next menu item is tapped.
        app.back();

        app.menu().tap("Chart");
        ImageView chart = app.current().findViewById(R.id.imageViewFlowChart);
        // The chart is checked only by its bitmap width, 40 pixels for the chart in the test data.
        assertEquals(40, ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth());
        app.back();

        app.menu().tap("Reset");
        assertTrue(page(app).contains("Can the person walk?"));
        // Reset both returns to the first decision and empties the screen's triage data.
        assertTrue(((FlowChart) app.current()).getTriageData().isEmpty());
    }
}
