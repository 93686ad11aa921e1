/*
 * Lists the hazards a mix can cause and opens the detailed reactions behind a tapped hazard.
 * setHazards must run before onCreate, which builds the adapter from the map's keys; a null map
 * gives an empty list. A tap fetches that hazard's mixes from the same map for the host's
 * showReaction.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ReactHazard;
import gov.nih.nlm.wiser.dataAccess.data.ReactionMix;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HazardFragment extends ListFragment {

	private HazardAdapter mAdapter;
	
	private Map<ReactHazard, List<ReactionMix>> mHazards;
	
	public Map<ReactHazard, List<ReactionMix>> getHazards() {
		return mHazards;
	}

	public void setHazards(Map<ReactHazard, List<ReactionMix>> mHazards) {
		this.mHazards = mHazards;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		getActivity().setTitle(getActivity().getResources().getString(R.string.ChemReact_Hazard_Title));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get List
		mAdapter = new HazardAdapter(getActivity(), mHazards != null ? mHazards.keySet() : Collections.<ReactHazard>emptySet());
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row's hazard is used as a key into mHazards, so the map must still be the one the
		// adapter was built from.
		ReactHazard hazard = mAdapter.getItem(position);
		if (hazard != null)
		{
			// The cast requires this fragment to be hosted by ChemReactActivity.
			ChemReactActivity activity = (ChemReactActivity) getActivity();
			activity.showReaction(mHazards.get(hazard));
		}
	}
}
