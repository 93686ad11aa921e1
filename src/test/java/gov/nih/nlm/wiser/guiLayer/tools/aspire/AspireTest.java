package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import static gov.nih.nlm.wiser.ListUi.find;
import static gov.nih.nlm.wiser.ListUi.html;
import static gov.nih.nlm.wiser.ListUi.latestDialog;
import static gov.nih.nlm.wiser.ListUi.position;
import static gov.nih.nlm.wiser.ListUi.rows;
import static gov.nih.nlm.wiser.ListUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.AspireLogisticRegression;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.guiLayer.tools.ToolFactory;

/** The ASPIRE workbook, its skin decontamination rule and the PRISM guidance. */
@RunWith(RobolectricTestRunner.class)
public class AspireTest
{
    private static AppDriver start() throws Exception
    {
        // One layout pass per 16 ms frame, as on a device (the chart lays itself out again after each pass)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Context context = RuntimeEnvironment.getApplication();
        TestDb.ready(context);
        AppDriver app = AppDriver.start(ToolFactory.createToolIntent(context, ToolInfo.findById(42), "ASPIRE"));
        WiserApplication.getMediator(app.current()).getSubstanceHistory(app.current())
                .addSubstance(app.current(), Substance.retrieve(1));
        return app;
    }

    /**
     * Runs the main looper for a moment. The chart recomputes itself on every layout pass, so the
     * looper is never idle for long while it shows.
     */
    private static void idle()
    {
        AppDriver.runLooper(SystemClock.uptimeMillis() + 100);
    }

    /** The workbook row at the position, scrolled into view. */
    private static View row(AppDriver app, int position)
    {
        RecyclerView workbook = app.current().findViewById(R.id.aspire_workbook_list);
        workbook.scrollToPosition(position);
        idle();
        return workbook.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> workbook(AppDriver app)
    {
        RecyclerView workbook = app.current().findViewById(R.id.aspire_workbook_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < workbook.getAdapter().getItemCount(); i++)
        {
            rows.add(text(row(app, i)).trim());
        }
        return rows;
    }

    private static void tap(AppDriver app, String rowText)
    {
        row(app, position(workbook(app), rowText)).performClick();
        idle();
    }

    /** Taps the list row with the text. */
    private static void pick(ListView list, String rowText)
    {
        int i = position(rows(list), rowText);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Taps the last row with exactly the text (the answer to the latest question). */
    private static void tapLast(AppDriver app, String rowText)
    {
        row(app, workbook(app).lastIndexOf(rowText)).performClick();
        idle();
    }

    /** Enters the minutes in the number picker the time row opens. */
    private static void time(AppDriver app, int minutes)
    {
        row(app, workbook(app).indexOf("How many minutes since the exposure?") + 1).performClick();
        idle();
        find(latestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(minutes);
        app.tap("OK");
    }

    private static String result(AppDriver app)
    {
        List<String> rows = workbook(app);
        return rows.get(rows.indexOf("Results") + 1);
    }

    /**
     * Yes, the chemical is known: a search finds only chemicals with a volatility, and the one
     * picked from the history gives the result and chart by its volatility.
     */
    @Test
    public void knownChemicalGivesTheResultAndChart() throws Exception
    {
        AppDriver app = start();
        assertTrue(workbook(app).get(0).startsWith("ASPIRE estimates"));
        assertNotNull(((ImageView) row(app, 0).findViewById(R.id.aspire_logo)).getDrawable());
        time(app, 100);
        tap(app, "Yes");
        assertTrue(workbook(app).contains("Select chemical No chemical selected"));
        tap(app, "Select chemical No chemical selected");
        ListView search = app.current().findViewById(android.R.id.list);
        SearchView.OnQueryTextListener searchField = (SearchView.OnQueryTextListener)
                ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.aspireMainContent);
        searchField.onQueryTextChange("s");
        for (int i = 0; i < 300 && !rows(search).toString().contains("Sarin"); i++)
        {
            idle();
            Thread.sleep(10);
        }
        assertTrue(rows(search).toString(), rows(search).toString().contains("Sarin"));
        assertFalse(rows(search).toString().contains("Sodium"));
        searchField.onQueryTextChange("");
        idle();
        pick(search, "Chlorine");
        List<String> rows = workbook(app);
        assertTrue(rows.toString(), rows.contains("Select chemical Chlorine CAS 7782-50-5"));
        assertEquals("Skin decontamination not needed", result(app));
        View chart = row(app, rows.size() - 1);
        assertEquals("66 min", text(chart.findViewById(R.id.endDeconLabel)).trim());
        assertEquals("100 min", text(chart.findViewById(R.id.chartEndLabel)).trim());
    }

    /** No chemical: the volatility slider starts at 50 and names an example chemical nearby; without volatility the result is decon. */
    @Test
    public void unknownChemicalUsesTheSliderOrDecon() throws Exception
    {
        AppDriver app = start();
        time(app, 9999);
        tap(app, "No");
        tapLast(app, "Yes");
        SeekBar slider = row(app, position(workbook(app), "Select volatility") + 1).findViewById(R.id.volatilitySlider);
        assertEquals(3000, slider.getProgress());
        slider.setProgress(2000);
        idle();
        assertTrue(workbook(app).toString(), workbook(app).contains("Example: Benzene"));
        assertEquals("Skin decontamination not needed", result(app));

        tapLast(app, "No");
        assertEquals("Skin decontamination advised", result(app));
    }

    /** Half-life from the 4-parameter logistic curve, f = 1 - e^(-kt); decon while f < 0.98. */
    @Test
    public void deconUntilNinetyEightPercentEvaporated() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        AspireAlgorithm sixtyMinutes = new AspireAlgorithm(50, 60);
        assertEquals(0.8764, sixtyMinutes.calcExpFracEvap(50, 60, AspireLogisticRegression.Material.SKIN), 1e-4);
        assertTrue(sixtyMinutes.shouldDeconSkin());
        assertFalse(new AspireAlgorithm(50, 200).shouldDeconSkin());
    }

    /** The result row opens the guidance with skin decontamination highlighted; an action opens its page. */
    @Test
    public void guidanceHighlightsTheSkinActionAndOpensActions() throws Exception
    {
        AppDriver app = start();
        time(app, 60);
        tap(app, "No");
        tapLast(app, "No");
        tap(app, "Skin decontamination advised");
        ListView guidance = app.current().findViewById(android.R.id.list);
        assertEquals(List.of("Overall actions", "Leave the hazard area", "Communicate", "Primary actions",
                "Remove clothing", "Decontaminate the skin"), rows(guidance));
        assertNull(guidance.getAdapter().getView(4, null, guidance).getBackground());
        assertNotNull(guidance.getAdapter().getView(5, null, guidance).getBackground());

        pick(guidance, "Decontaminate the skin");
        assertEquals("Decontaminate the skin", app.current().getTitle().toString());
        String page = html((WebView) app.current().findViewById(R.id.guidance_view));
        assertTrue(page, page.contains("<h2>Decontaminate the skin</h2>") && page.contains("images/aspire_water.png")
                && page.contains("<sup>3</sup> Rinse with warm water"));
    }

    @Test
    public void aboutPageClosesBackToTheWorkbook() throws Exception
    {
        AppDriver app = start();
        app.menu().tap("About ASPIRE");
        assertTrue(html((WebView) app.current().findViewById(R.id.aboutWebView)).contains("About ASPIRE"));
        app.tap("Close");
        assertNotNull(app.current().findViewById(R.id.aspire_workbook_list));
    }
}
