/*
 * Collects a date and then a time of day into one shared Calendar, mCalendar, through two chained
 * platform dialogs. onCreateDialog returns the date picker, seeded from the calendar. Its listener
 * writes the day and only then opens the time picker. The time listener writes the hour and
 * minute, zeroes the smaller fields and then notifies the host activity, which can read the result
 * through getCalendar or getDateTime. The dialog titles travel in the fragment's arguments, so
 * they are also there when the no-argument constructor is used to recreate it.
 */
package gov.nih.nlm.wiser.guiLayer.tools.doseEstimator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Asks for a date, then for a time of day, stores both in its calendar (seconds dropped) and then
 * calls back DoseEstimator.updateDateTime().
 */
public class DateTimeDialogFragment extends DialogFragment {
    /**
     * Argument keys under which the constructor stores the two dialog titles.
     */
    private static final String DATE_TITLE_KEY = "dateTitle";
    private static final String TIME_TITLE_KEY = "timeTitle";

    /**
     * Starts at the current moment, so both pickers open on now unless setCalendar supplies
     * another calendar first.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Used by the fragment manager when it recreates the dialog.
     */
    public DateTimeDialogFragment() {
    }

    /**
     * The titles go into the arguments Bundle rather than fields, because the fragment manager
     * restores arguments when it rebuilds the fragment through the empty constructor.
     */
    public DateTimeDialogFragment(DoseEstimator activity, String dateTitle, String timeTitle) {
        Bundle args = new Bundle();
        args.putString(DATE_TITLE_KEY, dateTitle);
        args.putString(TIME_TITLE_KEY, timeTitle);
        setArguments(args);
    }

    /**
     * The dialog keeps this very object and writes the picked values into it, so the caller's
     * reference sees the change.
     */
    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
    }

    /**
     * The calendar the chosen date and time go into; now, until something is chosen or set.
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * Formats with a medium-length date and a short time in the default locale.
     */
    public CharSequence getDateTime() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(mCalendar.getTime());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Months are zero-based in both DatePicker and Calendar, so the value passes
                // through unchanged. The hour and minute fields are left as they were.
                mCalendar.set(year, month, dayOfMonth);
                // Cancelling the date picker never reaches this line, so no time is asked for and
                // the activity is not notified.
                showTimePicker();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(requireArguments().getString(DATE_TITLE_KEY));
        return dialog;
    }

    private void showTimePicker() {
        // The host must be a DoseEstimator, or this cast throws ClassCastException.
        final DoseEstimator activity = (DoseEstimator) requireActivity();
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);
                // Zeroing seconds and milliseconds makes a pick of 10:00 give exactly
                // 10:00:00.000, even when the calendar held 09:41:27.503.
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);
                activity.updateDateTime();
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(activity));
        dialog.setTitle(requireArguments().getString(TIME_TITLE_KEY));
        // The time picker is shown directly, not returned through onCreateDialog.
        dialog.show();
    }
}
