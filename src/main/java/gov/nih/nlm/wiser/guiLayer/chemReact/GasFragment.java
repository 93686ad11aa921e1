/*
 * Lists the gases a mix can produce and opens the detailed reactions for a tapped gas. setGases
 * must run before onCreate, which copies the map's keys into the list. A tap looks the gas up in
 * the same map and passes its mixes to the host activity's showReaction.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ReactGasProduct;
import gov.nih.nlm.wiser.dataAccess.data.ReactionMix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasFragment extends ListFragment {

	private GasAdapter mAdapter;
	private Map<ReactGasProduct, List<ReactionMix>> mGases;
	
	public Map<ReactGasProduct, List<ReactionMix>> getGases() {
		return mGases;
	}

	public void setGases(Map<ReactGasProduct, List<ReactionMix>> mGases) {
		this.mGases = mGases;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		getActivity().setTitle(getActivity().getResources().getString(R.string.ChemReact_Gas_Title));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get List
		ArrayList<ReactGasProduct> gasList = new ArrayList<>();
		// A null map gives an empty list. Rows follow the map's key iteration order.
		if (mGases != null)
			gasList.addAll(mGases.keySet());
		
		mAdapter = new GasAdapter(getActivity(), gasList);
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ReactGasProduct gas = mAdapter.getItem(position);
		if (gas != null)
		{
			// The cast requires this fragment to be hosted by ChemReactActivity.
			ChemReactActivity activity = (ChemReactActivity) getActivity();
			activity.showReaction(mGases.get(gas));
		}
	}
}
