/*
 * Drives the radiation unit converter, which has an input list with a type row and a unit row
 * (each opening a choice dialog), a text field for the value, and an output list of converted
 * values. The helpers tap a row and then a dialog choice, or set the text, and settle after each
 * step so the output list reflects the change before rows reads it. The tests check the converted
 * rows, copying one row through its context menu, the rows for quality factors, and the empty
 * value case.
 */
package gov.nih.nlm.wiser.guiLayer.tools.radiationConverter;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.latestDialog;
import static gov.nih.nlm.wiser.ListUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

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

/** The radiation unit converter: a value in one unit shown in every unit it converts to. */
@RunWith(RobolectricTestRunner.class)
public class RadiationConverterTest
{
    /**
     * Opens tool record 41 as Unit Converter; its input list starts with type Activity and unit
     * curie.
     */
    private static AppDriver start() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        return AppDriver.start(ToolFactory.createToolIntent(RuntimeEnvironment.getApplication(),
                ToolInfo.findById(41), "Unit Converter"));
    }

    private static ListView input(AppDriver app)
    {
        return app.current().findViewById(R.id.lvRUCInput);
    }

    private static ListView output(AppDriver app)
    {
        return app.current().findViewById(R.id.lvRUCOutput);
    }

    /** Taps the input row, then the choice in the dialog it opens. */
    private static void choose(AppDriver app, String row, String choice)
    {
        click(input(app), row);
        // The choice dialog is an androidx AlertDialog, while the output context menu below is
        // cast to the framework android.app.AlertDialog.
        click(((AlertDialog) latestDialog()).getListView(), choice);
        app.settle();
    }

    private static void type(AppDriver app, String value)
    {
        ((EditText) app.current().findViewById(R.id.inputEditText)).setText(value);
        app.settle();
    }

    @Test
    public void valueShowsInEveryReachableUnit() throws Exception
    {
        AppDriver app = start();
        assertEquals(List.of("Type Activity", "Unit curie"), rows(input(app)));
        choose(app, "Unit curie", "millicurie");
        // 2000 millicurie is 2 curie; at 37 gigabecquerel per curie that makes 74 GBq, and each
        // smaller unit multiplies by 1000 down to 7.4e+10 Bq. The chosen unit itself gets no
        // output row, and the becquerel value shows in exponent form.
        type(app, "2000");
        assertEquals(List.of("curie 2 Ci", "microcurie 2,000,000 µCi", "gigabecquerel 74 GBq",
                "megabecquerel 74,000 MBq", "kilobecquerel 74,000,000 kBq", "becquerel 7.4e+10 Bq"), rows(output(app)));

        // Child 2 is the gigabecquerel row; Copy puts its value and symbol on the clipboard, not
        // its unit name.
        output(app).showContextMenuForChild(output(app).getChildAt(2));
        app.settle();
        click(((android.app.AlertDialog) latestDialog()).getListView(), "Copy");
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("74 GBq", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A conversion with a quality factor gives one row per factor, forwards and backwards. */
    @Test
    public void qualityFactorsGiveOneRowEach() throws Exception
    {
        AppDriver app = start();
        // A value of 1 gives 100 rad, and in sieverts each radiation kind gets its own row scaled
        // by its factor: 1 for X-ray, gamma and beta, 10 for neutron, 20 for alpha, so alpha gives
        // 20 Sv, shown as 20,000 mSv.
        choose(app, "Type Activity", "Absorbed dose");
        type(app, "1");
        List<String> rows = rows(output(app));
        // containsAll checks only these rows, whatever else the list holds and in whatever order;
        // the full list is the failure message.
        assertTrue(rows.toString(), rows.containsAll(List.of("rad 100 rad", "sievert - X-ray, gamma, beta 1 Sv",
                "sievert - Neutron 10 Sv", "millisievert - Alpha 20,000 mSv")));

        // The type row label now reads Type Absorbed dose. Converting backwards divides by the
        // factor, so 1 Sv of alpha is 1/20 = 0.05 Gy.
        choose(app, "Type Absorbed dose", "Dose equivalent");
        type(app, "1");
        assertTrue(rows(output(app)).contains("gray - Alpha 0.05 Gy"));
    }

    /** An empty value shows no rows, also after choosing another unit. */
    @Test
    public void emptyValueShowsNoNumbers() throws Exception
    {
        AppDriver app = start();
        type(app, "5");
        assertTrue(rows(output(app)).size() > 0);
        // Clearing the text empties the output, and choosing another unit does not bring rows back
        // while the value is empty.
        type(app, "");
        assertEquals(List.of(), rows(output(app)));
        choose(app, "Unit curie", "millicurie");
        assertEquals(List.of(), rows(output(app)));
    }
}
