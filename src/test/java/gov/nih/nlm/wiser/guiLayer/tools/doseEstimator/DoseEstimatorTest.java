/*
 * Drives the dose estimator screen through its date and time pickers, then checks the dose text,
 * the limits text and the date error view. Each test starts the tool from a readied test database,
 * picks an exposure moment, then a vomiting moment, and reads the views. Picking a new vomiting
 * moment updates the result in place, as the third test's second pick shows.
 */
package gov.nih.nlm.wiser.guiLayer.tools.doseEstimator;

import static gov.nih.nlm.wiser.ListUi.latestDialog;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.guiLayer.tools.ToolFactory;

/** The radiation dose estimator: dose and 95% limits from the time between exposure and vomiting. */
@RunWith(RobolectricTestRunner.class)
public class DoseEstimatorTest
{
    /**
     * Every test calls this first, so each one starts from a readied database and a fresh tool
     * screen for record 40, titled Dose Estimator.
     */
    private static AppDriver start() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        return AppDriver.start(ToolFactory.createToolIntent(RuntimeEnvironment.getApplication(),
                ToolInfo.findById(40), "Dose Estimator"));
    }

    /** Taps the field, then picks the date and the time in the two dialogs it opens. */
    private static void choose(AppDriver app, int field, int day, int hour, int minute)
    {
        app.current().findViewById(field).performClick();
        app.settle();
        // The settle after the tap lets the date dialog open, so latestDialog returns it; the same
        // holds for the time dialog once the date is confirmed.
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // Month index 0 is the first month, since DatePicker months count from zero; only the day
        // changes between tests.
        date.updateDate(2024, 0, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private static String text(AppDriver app, int id)
    {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    @Test
    public void twoHoursToVomitingGiveTheDoseAndLimits() throws Exception
    {
        AppDriver app = start();
        // 10:00 to 12:00 on the same day is two hours to vomiting, which gives 3.63 with limits
        // 3.06 to 4.20 Gy; the limits text sits in the view with id tvPercentVomitting.
        choose(app, R.id.tvExposureDateTime, 15, 10, 0);
        choose(app, R.id.tvVomitDateTime, 15, 12, 0);
        assertEquals("3.63", text(app, R.id.tvDose));
        assertEquals("3.06 to 4.20 Gy", text(app, R.id.tvPercentVomitting));
        assertEquals(View.GONE, app.current().findViewById(R.id.tvDateError).getVisibility());
    }

    @Test
    public void vomitingBeforeExposureShowsTheError() throws Exception
    {
        AppDriver app = start();
        choose(app, R.id.tvExposureDateTime, 15, 10, 0);
        // 23:00 on the 14th is eleven hours before the exposure at 10:00 on the 15th, so the error
        // shows and the dose stays empty.
        choose(app, R.id.tvVomitDateTime, 14, 23, 0);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.tvDateError).getVisibility());
        assertEquals("", text(app, R.id.tvDose));
    }

    /** Outside the fitted range only the bound shows, without limits. */
    @Test
    public void doseOutsideTheRangeShowsItsBound() throws Exception
    {
        AppDriver app = start();
        choose(app, R.id.tvExposureDateTime, 15, 10, 0);
        // Two minutes to vomiting is outside the fitted range, so only the bound > 40.6 shows and
        // the limits view stays empty.
        choose(app, R.id.tvVomitDateTime, 15, 10, 2);
        assertEquals("> 40.6", text(app, R.id.tvDose));
        assertEquals("", text(app, R.id.tvPercentVomitting));
        // Twelve hours falls outside the range on the other side and gives the lower bound < 1.1;
        // the exposure pick is kept and only the vomiting time is replaced.
        choose(app, R.id.tvVomitDateTime, 15, 22, 0);
        assertEquals("< 1.1", text(app, R.id.tvDose));
    }
}
