/*
 * Lets the user pick a react group to add to the mix. A ReactGroupLoader runs the search for the
 * current filter, and its results feed a ReactGroupAdapter that tags groups already in the
 * activity's mix. Each change of text restarts the loader with the new filter. Picking a group
 * that is not yet in the mix adds it through ChemReactActivity and closes the search.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup;

import java.util.List;

public class SearchReactGroupFragment extends ListFragment implements SearchView.OnQueryTextListener, 
SearchView.OnCloseListener, LoaderManager.LoaderCallbacks<List<ReactGroup>> {
    private ReactGroupAdapter mAdapter;
    private String mCurFilter;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.chem_react_search_react_group_frag, container, false);
        return res;
    }
    
    /**
     * Each start builds a new adapter with no groups and restarts loader 0 with an empty filter,
     * so results from an earlier visit are not reused.
     */
    @Override
    public void onStart() {
        super.onStart();
        ChemReactActivity ca = (ChemReactActivity) getActivity();
        List<Mixable> mix = ca.getMix();
        mAdapter = new ReactGroupAdapter(getActivity(), null, mix);
        setListAdapter(mAdapter);
        mCurFilter = "";
        getLoaderManager().restartLoader(0, null, this);
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        ChemReactActivity a = (ChemReactActivity) getActivity();
        List<Mixable> mix = a.getMix();
        ReactGroup g = mAdapter.getItem(position);
        
        // A group already in the mix is rejected with a long toast naming it, and the search stays
        // open.
        if (mix.contains(g)) {
            Resources res = getResources();
            String msg = res.getString(R.string.ChemReact_Mix_AlreadyThereFormat, g.getName());
            Toast.makeText(
                    getActivity(), msg, 
                    Toast.LENGTH_LONG).show();
        } else {
            a.addMixable(g);
            a.popSearch();
        }
    }
    
    @Override
    public boolean onClose() {
        // Returning false leaves the close to the SearchView's own handling.
        return false;
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter hasn't actually changed.
        if (mCurFilter == null && newFilter == null) {
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newFilter)) {
            return true;
        }
        // Empty text is mapped to null, which the loader turns into an empty search. Example:
        // after onStart has set "" and the box is cleared, null differs from "", so the loader
        // restarts once; clearing it a second time returns early.
        mCurFilter = newFilter;
        getLoaderManager().restartLoader(0, null, this);
        // Moves back to the top so the start of the new results is in view.
        setSelection(0);
        getListView().smoothScrollBy(0, 0);
        return true;
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit is consumed without any action, since every change of text already runs a
        // search.
        return true;
    }
    
    @Override
    public Loader<List<ReactGroup>> onCreateLoader(int p_id, Bundle p_args) {
        // The loader id and args are not used; the filter comes from mCurFilter at the time of the
        // restart.
        return new ReactGroupLoader(getActivity(), mCurFilter);
    }
    
    @Override
    public void onLoadFinished(Loader<List<ReactGroup>> l, List<ReactGroup> data) {
        // data is null when the loader's search hit a data access error.
        mAdapter.setGroups(data);
    }
    
    @Override
    public void onLoaderReset(Loader<List<ReactGroup>> l) {
        // The list should now be empty.
        mAdapter.setGroups(null);
    }
}
