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
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

/**
 * Allows the user to select a substance to search by.
 * It activates the search in response to text being typed into a text input control.
 */
public class SearchSubstanceFragment extends ListFragment
    implements SearchView.OnQueryTextListener, SearchView.OnCloseListener,
    LoaderManager.LoaderCallbacks<List<Substance>> {

    // Created in onStart from the current mix
    private SearchSubstanceAdapter mSubstanceListAdapter = null;

    @Override
    // Here we create the view to use for the fragment, which is a list of substances.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chem_react_search_substance_frag, container, false);

        return view;
    } // End of onCreateView method

    @Override
    // Performs initialization needed only when the view has been created.
    public void onStart() {
        super.onStart();

        // Create the list adapter, using the current mix
        ChemReactActivity activity = (ChemReactActivity) getActivity();
        List<Mixable> curMix = activity.getMix();
        // Built on every start, so the history is filtered against the current mix and the list
        // goes back to the history with its header.
        mSubstanceListAdapter = new SearchSubstanceAdapter(getActivity(), curMix);
        setListAdapter(mSubstanceListAdapter);

        // Enable the fragment to process menu options
        setHasOptionsMenu(true);
    } // End of onStart method


    // Called when an item in the list is clicked. It adds the item to the mixables
    // list, unless it is already in the list. Then, it pops the search.
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ChemReactActivity activity = (ChemReactActivity) getActivity();
        List<Mixable> curMix = activity.getMix();

        // getItem returns null for the header, hence the null check below.
        Substance selectedMixable = (Substance) mSubstanceListAdapter.getItem(position);
        if (null!=selectedMixable) {
            // If the substance is already in the mix, only a toast is shown; the mix and the
            // search stay as they are.
            if(curMix.contains(selectedMixable)){
                Resources res = getResources();
                String msg = res.getString(R.string.ChemReact_Mix_AlreadyThereFormat, selectedMixable.getName());
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } else {
                // Otherwise, add the selected substance into the mix list and make the
                // activity pop the search frag.

                // Add to history.
                WiserApplication.getMediator(getContext()).getSubstanceHistory(getActivity())
                        .addSubstance(getActivity(), selectedMixable);

                // Add to current list of mixables and pop the input pane.
                activity.addMixable(selectedMixable);
                activity.popSearch();
            }
        }
    } // End of onListItemClick method


    // The following are used to support filtering, via a search query.
    private String mCurFilter;

    // Creates the loader for performing the search for substances.
    @Override
    public Loader<List<Substance>> onCreateLoader(int id, Bundle args) {
        // There is only one loader, so the ID is not used.
        Loader<List<Substance>> loader = new SubstanceLoader(getActivity(), mCurFilter);

        // A null filter makes the loader return null, which brings back the chemical history.
        return loader;
    } // End of onCreateLoader method


    // Updates the substance list adapter with the substances returned by the search loader.
    @Override
    public void onLoadFinished(Loader<List<Substance>> loader, List<Substance> data) {
        // Show the new search result.
        mSubstanceListAdapter.setSubstances(data);

        // Need to ensure we scroll to the top when we display the result.
        setSelection(0);
        // A zero-distance smooth scroll halts a fling still in progress, which would otherwise
        // carry the list away from the top.
        getListView().smoothScrollBy(0, 0);
    } // End of onLoadFinished method


    // Called when a previously created loader is reset, making the data unavailable.
    @Override
    public void onLoaderReset(Loader<List<Substance>> loader) {
        // The search result is no longer available, so show the chemical history again.
        mSubstanceListAdapter.setSubstances(null);
    } // End of onLoaderReset method


    // Called when onClose event occurs for search input.
    @Override
    public boolean onClose() {
        // Show the chemical history again.
        mSubstanceListAdapter.setSubstances(null);

        // Do Not Consume the Event.
        return false;
    } // End of onClose method

    /**
     * Called by the search input control when the query text changes. Restarts the search
     * when the filter has actually changed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.
        // We treat empty string and null string as the same, to consoldate the resulting list.
        if (TextUtils.isEmpty(newText)) {
            // An empty query becomes null, so clearing the text gives the same result as no query:
            // the chemical history.
            newText = null;
        }

        // Don't do anything if the
        // filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (mCurFilter == null && newText == null) {
            // Returning early keeps the current result and avoids restarting the loader for an
            // unchanged filter; for example, "" after null counts as unchanged.
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newText)) {
            return true;
        }

        // Now set the new query and restart the loader.
        mCurFilter = newText;
        LoaderManager loaderMgr = getLoaderManager();
        // restartLoader builds a new loader through onCreateLoader, which reads mCurFilter, so the
        // filter must be assigned before this call. ID 0 is the only loader.
        loaderMgr.restartLoader(0, null, this);

        // Consume the event.
        return true;
    } // End of onQueryTextChange method

    /**
     * Any extra processing to be performed before submitting the query.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled; results already follow each text change, so
        // nothing more is done.
        return true;
    }
} // End of SearchSubstanceFragment class
