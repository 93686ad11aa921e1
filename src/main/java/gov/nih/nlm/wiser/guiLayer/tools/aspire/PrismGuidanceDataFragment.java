/*
 * Shows the guidance list in a ListFragment and opens the detail screen for an action the user
 * taps. The host sets the recommended action before committing, and onStart then builds a fresh
 * PrismGuidanceDataAdapter that reloads the titles and HTML, applies that action and sets the
 * screen title. Tapping an action row hands its HTML to AspireWorkbookActivity and retitles the
 * screen with the action's name.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;

public class PrismGuidanceDataFragment extends ListFragment {

    private PrismGuidanceDataAdapter guidanceListAdapter;
    /**
     * Not saved in instance state, so after recreation it is null and the adapter falls back to
     * NO_ACTION.
     */
    private PrismGuidanceDataAdapter.RecommendedAction recommendedAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment needs this custom layout to contain a ListView with the id android:id/list
        // for setListAdapter to work.
        return inflater.inflate(R.layout.activity_prism_guidance, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        guidanceListAdapter = new PrismGuidanceDataAdapter(getActivity());
        guidanceListAdapter.setRecommendedAction(recommendedAction);
        setListAdapter(guidanceListAdapter);
        setHasOptionsMenu(true);
        //noinspection ConstantConditions
        getActivity().setTitle(getActivity().getResources().getString(R.string.Tools_Aspire_Prism_Guidance));

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        int viewType = guidanceListAdapter.getItemViewType(position);
        // Header rows are disabled, but the view type is still checked before guidance data is
        // looked up by position.
        if (viewType != PrismGuidanceDataAdapter.HEADER_VIEW_TYPE) {
            String guidanceData = guidanceListAdapter.getGuidanceData(position);
            ((AspireWorkbookActivity) getActivity()).startGuidanceActionFragment(guidanceData);
            // The title is changed after the detail fragment is started; endGuidanceDataFragment,
            // or navigating up to the workbook, later sets the home title again.
            String item = (String) guidanceListAdapter.getItem(position);
            //noinspection ConstantConditions
            getActivity().setTitle(item);
        }
    }

    public void setRecommendedAction(PrismGuidanceDataAdapter.RecommendedAction recommendedAction) {
        this.recommendedAction = recommendedAction;
    }
}
