/*
 * Shows a compact search-progress summary, a progress bar and a count text, mirroring the shared
 * SearchFragment found by tag, and opens the full results when tapped. In onStart it wires the
 * touch listener, binds the views from the activity, registers as an observer of the search
 * fragment and draws once. Each notification then redraws through updateProgress, and onStop
 * removes the observer so the search fragment stops calling into a stopped fragment.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * The results fragment displays the search progress in the Help Identify Activity.
 * 
 */
public class ResultsFragment extends Fragment implements Observer{
	
	private SearchFragment mSearchFragment;
	private ProgressBar mResultProgress;
	private TextView mResultCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.help_id_results_frag, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Display the results fragment when clicked
		getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release of a touch opens the results, so one tap calls showResults
				// once. Returning true consumes every event.
				if(event.getAction() == MotionEvent.ACTION_UP){
					// The cast means only HelpIdActivity can host this fragment; any other host
					// throws ClassCastException.
					HelpIdActivity activity = (HelpIdActivity) getActivity();
					activity.showResults();
				}
				return true;
			}
		});
		
		// Setup progress bar
		mResultProgress = (ProgressBar) getActivity().findViewById( R.id.hiResultProgressBar );
		Drawable progressDraw = getResources().getDrawable( R.drawable.progress_background );
		mResultProgress.setBackground( progressDraw );
			
		// Setup result text
		mResultCount = (TextView) getActivity().findViewById( R.id.hiResultCount );
		
		// The search fragment must already be added under the tag "SearchFragment" before onStart,
		// or the next line fails with a NullPointerException.
		mSearchFragment = (SearchFragment) getFragmentManager().
				findFragmentByTag( "SearchFragment" );
		mSearchFragment.addUpdateObserver( this );
		// Draws the current state right away, so the bar is correct before the first notification
		// arrives.
		updateProgress();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		mSearchFragment.removeUpdateObserver( this );
	}

	@Override
	public void update( Observable observable, Object data ){
		updateProgress();
	}
	
	/**
	 * Update the progress bar and text from the results.
	 */
	public void updateProgress(){
		// For example, 12 results out of 400 searchable items fills 3% of the bar, and the text is
		// formatted with 12 and 400.
		mResultProgress.setMax( mSearchFragment.getNumSearchable() );
		mResultProgress.setProgress( mSearchFragment.getNumResults() );
		String resultText = getActivity().getResources().getString( R.string.HelpId_Results_Count,
				mSearchFragment.getNumResults(),
				mSearchFragment.getNumSearchable() );
		mResultCount.setText(resultText);
	}
}
