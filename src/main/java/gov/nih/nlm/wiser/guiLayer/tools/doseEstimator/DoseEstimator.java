/*
 * Estimates a radiation dose from the time between exposure and the onset of vomiting, and adds
 * its 95% confidence limits. onStart loads the notes into a WebView and wires two labels that each
 * open a DateTimeDialogFragment, seeded from the stored exposure or vomiting calendar.
 * updateDateTime then reads both pickers back into those calendars, refreshes the labels and turns
 * the gap in minutes into a dose and limits. The two picker fields and two calendar fields are the
 * state shared between the listeners and updateDateTime.
 */
package gov.nih.nlm.wiser.guiLayer.tools.doseEstimator;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.guiLayer.tools.Tool;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Tool activity that estimates the radiation dose from the time between exposure
 * and onset of vomiting, along with its 95% confidence limits.
 */
public class DoseEstimator extends DbActionBarActivity implements Tool {
	private static final String HTML_CLASS = "doseEstimatorAndroid";
	/**
	 * Range the dose is reported for; outside it updateDateTime shows only the capped text ">
	 * 40.6" or "< 1.1" and no confidence limits.
	 */
	private final double MAX_DOSE = 40.6;
	private final double MIN_DOSE = 1.1;

    DateTimeDialogFragment mExposureDateTimePicker = null;
    DateTimeDialogFragment mVomitDateTimePicker = null;
	/**
	 * Filled from the pickers in updateDateTime and used to seed a picker when it reopens; null
	 * until a time is picked, or, for vomiting, until it is preset from the exposure time.
	 */
	private Calendar mExposureCalendar = null;
	private Calendar mVomitCalendar = null;
	private TextView mTvExposureDateTime;
	private TextView mTvVomitDateTime;
	private TextView mTvErrorMsg;
	private int mDisplayWidth = 0;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		Display display = getWindowManager().getDefaultDisplay();
		mDisplayWidth = display.getWidth();  // deprecated
        setContentView(R.layout.dose_estimator);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	WebView notesWebView;
    	String htmlStr;

        notesWebView = (WebView) findViewById(R.id.noteWebView);
        // Fully transparent, so the layout's background shows behind the notes.
        notesWebView.setBackgroundColor(0x00000000);

        htmlStr = HtmlFormatter.formatSnippet(this, getResources().getString(R.string.Dose_estimator_notes2), HTML_CLASS);
        // The base URL under android_asset lets relative references in the HTML resolve to app
        // assets.
        notesWebView.loadDataWithBaseURL("file:///android_asset/", htmlStr, "text/html", "utf-8", null);

        mTvErrorMsg = (TextView) findViewById(R.id.tvDateError);

        // init Exposure date
        mTvExposureDateTime = (TextView) findViewById(R.id.tvExposureDateTime);
        mTvExposureDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Ignores taps while this picker's dialog is still resumed, so a second dialog is
				// not stacked on top of it.
				if ((mExposureDateTimePicker != null) && mExposureDateTimePicker.isResumed())
					return;

				mExposureDateTimePicker = null;
		        // A new fragment on each open; getCurrentActivity is used because inside the
		        // listener, this refers to the listener.
		        mExposureDateTimePicker = new DateTimeDialogFragment(getCurrentActivity(), getDateTitle(), getTimeTitle());

				if (mExposureCalendar != null) {
		           	mExposureDateTimePicker.setCalendar(mExposureCalendar);
		        }

				mExposureDateTimePicker.show(getSupportFragmentManager(), null);
			}

    		private String getDateTitle() {
    			return String.format(getResources().
    					getString(R.string.Dose_estimator_date_picker_title), getResources().getString(R.string.Dose_estimator_exposure));
    		}

    		private String getTimeTitle() {
    			return String.format(getResources().
    					getString(R.string.Dose_estimator_time_picker_title), getResources().getString(R.string.Dose_estimator_exposure));
    		}
        });

        // init Vomit date
        mTvVomitDateTime = (TextView) findViewById(R.id.tvVomitDateTime);
        mTvVomitDateTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((mVomitDateTimePicker != null) && mVomitDateTimePicker.isResumed())
		            return;

		        mVomitDateTimePicker = null;
		        mVomitDateTimePicker = new DateTimeDialogFragment(getCurrentActivity(), getDateTitle(), getTimeTitle());

		        if (mVomitCalendar != null) {
		        	mVomitDateTimePicker.setCalendar(mVomitCalendar);
		        } else if (mExposureCalendar != null) {
		        	// preset date for vomit time
		        	mVomitCalendar = mVomitDateTimePicker.getCalendar();
		            mVomitCalendar.set(mExposureCalendar.get(Calendar.YEAR),
		            		mExposureCalendar.get(Calendar.MONTH),
		            		mExposureCalendar.get(Calendar.DAY_OF_MONTH),
		            		mExposureCalendar.get(Calendar.HOUR_OF_DAY),
		            		mExposureCalendar.get(Calendar.MINUTE));
		            mVomitDateTimePicker.setCalendar(mVomitCalendar);
		        }

		        if (!mVomitDateTimePicker.isVisible())
		        	mVomitDateTimePicker.show(getSupportFragmentManager(), null);
			}

    		private String getDateTitle() {
    			return String.format(getResources().
    					getString(R.string.Dose_estimator_date_picker_title), getResources().getString(R.string.Dose_estimator_vomiting));
    		}

    		private String getTimeTitle() {
    			return String.format(getResources().
    					getString(R.string.Dose_estimator_time_picker_title), getResources().getString(R.string.Dose_estimator_vomiting));
    		}
        });
    }

    /**
     * Pulls the current calendars from both pickers and refreshes their labels, then recomputes;
     * both result fields are cleared first, so a stale dose never remains when the check below
     * fails.
     */
    public void updateDateTime() {

        if (mExposureDateTimePicker != null) {
        	mExposureCalendar = mExposureDateTimePicker.getCalendar();
            mTvExposureDateTime.setText(mExposureDateTimePicker.getDateTime());
        }

        if (mVomitDateTimePicker != null) {
        	mVomitCalendar = mVomitDateTimePicker.getCalendar();
            mTvVomitDateTime.setText(mVomitDateTimePicker.getDateTime());
        }

        TextView tvDose = (TextView) findViewById(R.id.tvDose);
        TextView tvPercent = (TextView) findViewById(R.id.tvPercentVomitting);

		tvDose.setText("");
		tvPercent.setText("");

        // Both times must be set and after the epoch; otherwise the results stay blank and the
        // error view keeps its previous visibility.
        if (mVomitCalendar != null && mVomitCalendar.getTimeInMillis() > 0
        		&& mExposureCalendar != null && mExposureCalendar.getTimeInMillis() > 0) {

            // Each time is truncated to whole minutes before subtracting, so seconds are dropped.
            long vomit_time_in_minutes = TimeUnit.MILLISECONDS.toMinutes(mVomitCalendar.getTimeInMillis());
            long exposure_time_in_minutes = TimeUnit.MILLISECONDS.toMinutes(mExposureCalendar.getTimeInMillis());

			long diffTimeInMinutes = vomit_time_in_minutes - exposure_time_in_minutes;

			mTvErrorMsg.setVisibility(View.GONE);

            // compare both date and time
            if (diffTimeInMinutes <= 0) {
            	mTvErrorMsg.setVisibility(View.VISIBLE);

        		return;
            }

            // Example: a 60 minute gap gives 1 hour and a dose of 5.9398, shown as 5.94.
            Double doseDbl = CalculateDose(diffTimeInMinutes);
            tvDose.setText(formatDoseString(doseDbl));

            if (doseDbl < MIN_DOSE || doseDbl > MAX_DOSE)
            	return;

       		tvPercent.setText(calculateConfidenceLimits(diffTimeInMinutes));
        }
    }

    private Double CalculateDose(long timeDiffInMinutes) {
		double hours = (timeDiffInMinutes / 60.0);

        // Dose vomit = 5.9398 x (Vomit time in hours)^-0.71007
		double x = Math.pow(hours,  -0.71007);
    	// The dose falls as hours grow: about 10.75 hours gives about 1.1, and 2 minutes (0.0333
    	// hours) gives about 66.5, which is shown as "> 40.6".
    	double Av = 5.9398 * x;

	    return Av;
    }

    private String formatDoseString(Double dose) {
	    if (dose > MAX_DOSE)
	    	return "> 40.6";

	    if (dose < MIN_DOSE)
	    	return "< 1.1";

	    return String.format("%.2f", dose);
    }

    private String calculateConfidenceLimits(long timeDiffInMinutes) {
		double hours = (timeDiffInMinutes / 60.0);

        // Dose 95% confidence limits:
        double confidenceInterval = calculateConfidenceInterval(hours);

        return buildConfidenceLimitString(confidenceInterval, hours);
    }

    private double calculateConfidenceInterval(double hours) {
        // Quadratic in ln(hours); at 1 hour ln is 0, so the value is 0.119287.
        return (Math.log(hours)) *  (Math.log(hours)) * 0.09666  + Math.log(hours) * 0.072867 + 0.119287;
	}

    private String buildConfidenceLimitString(double confidence_interval_val, double hours) {

    	// The limits are the coefficient 5.9398 minus and plus twice the square root of the
    	// interval value, scaled by the same power of hours; at 1 hour that is 5.9398 ± 0.6908,
    	// giving about 5.25 and 6.63.
    	double AL = (5.9398 - (2 * Math.sqrt(confidence_interval_val))) * Math.pow(hours ,  -0.71007);
        double AH = (5.9398 + (2 * Math.sqrt(confidence_interval_val))) * Math.pow(hours ,  -0.71007);

		// Both limits are passed as format arguments to the string resource.
		return getString(R.string.Dose_estimator_confidence_limits_value, AL, AH);
	}

    /**
     * Lets the anonymous listeners pass this activity to DateTimeDialogFragment.
     */
    DoseEstimator getCurrentActivity() {
        return this;
    }
}
