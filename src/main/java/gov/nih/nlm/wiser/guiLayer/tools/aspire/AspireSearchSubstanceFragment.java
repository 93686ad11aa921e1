package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SubstanceMaterialListContainer;

/**
 * This class is launched from the Aspire Workbook and sends the chosen substance to the
 * workbook's view model.
 */
public class AspireSearchSubstanceFragment extends ListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, LoaderManager.LoaderCallbacks<SubstanceMaterialListContainer> {

    public AspireSearchSubstanceFragment() {
        super();
    }

    protected WiserSearchView mSearchView;
    private String mCurFilter;
    private AspireWorkbookViewModel viewModel;
    private AspireSearchSubstanceAdapter mAspireSubstanceListAdapter = null;
    MenuItem mSearchMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aspire_search_substance_frag, container, false);
        return v;
    }

    /**
     * The ViewModels for the Activity which launched this are then set and this list's adapter.
     * Then enables the options menu
     */
    @Override
    public void onStart() {
        super.onStart();
        // Scoped to the activity so the workbook shares the same view model and sees setSubstance.
        viewModel = ViewModelProviders.of(getActivity()).get(AspireWorkbookViewModel.class);
        // A new adapter on every onStart puts the list back into history mode.
        mAspireSubstanceListAdapter = new AspireSearchSubstanceAdapter(getActivity());
        setListAdapter(mAspireSubstanceListAdapter);

        // This fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.aspire_search_menu, menu);

        // Get the menu item.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        // Create the search view
        mSearchView = new WiserSearchView(getActivity(), true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        // Starting expanded puts the search field in view at once, with no tap needed to open it.
        mSearchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        mSearchView.setIconified(false);
        mSearchView.setFocusable(true);
        mSearchView.setQueryHint(getActivity().getString(R.string.SearchSubstance_SearchHint));
        mSearchView.requestFocusFromTouch();
        // Set up the search view for this activity.
        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        // The action view is collapsed when the menu is torn down.
        MenuItemCompat.collapseActionView(mSearchMenuItem);
        super.onDestroyOptionsMenu();
    }

    /**
     * This takes the given position from the list adapter, and updates the chosen substance via
     * the view model
     */
    @Override
    public void onListItemClick(ListView listView, View itemView, int position, long id) {
        super.onListItemClick(listView, itemView, position, id);
        Object selectedItem = mAspireSubstanceListAdapter.getItem(position);
        // The header is recognised by its view type, since getItem returns null for it.
        int itemType = mAspireSubstanceListAdapter.getItemViewType(position);

        if (itemType != AspireSearchSubstanceAdapter.HEADER_VIEW_TYPE) {
            Substance item = (Substance)selectedItem;
            // The chosen substance is added to history before it reaches the view model. The host
            // must be an AspireWorkbookActivity for the cast below.
            WiserApplication.getMediator(getContext()).getSubstanceHistory(getActivity()).addSubstance(getActivity(), item);
            viewModel.setSubstance(item);
            // The result is worked out before the chemical row is shown again, so it needs the
            // chosen chemical's volatility now.
            viewModel.getWorkbookVolatility().setValue(item.getHtvValue());
            ((AspireWorkbookActivity)getActivity()).endSearchSubstanceFragment();
        }
    }

    /**
     * This creates a loader for the aspire search to get a list of substance items
     */
    @Override
    public Loader<SubstanceMaterialListContainer> onCreateLoader(int id, Bundle args) {
        // With a null filter the loader fills nothing.
        return new AspireDataLoader(getActivity(), mCurFilter);
    }

    @Override
    public void onLoadFinished(Loader<SubstanceMaterialListContainer> loader, SubstanceMaterialListContainer data) {
        // A null filter or missing data falls back to the history list.
        if (mCurFilter != null && data != null) {
            mAspireSubstanceListAdapter.setSubstances(data.getSubstanceList());
        } else {
            mAspireSubstanceListAdapter.setSubstances(null);
        }
    }

    @Override
    public void onLoaderReset(Loader<SubstanceMaterialListContainer> loader) {
        //Substance History List is used if none of the filters are on
        mAspireSubstanceListAdapter.setSubstances(null);
    }

    @Override
    public boolean onClose(){
        //Substance History List is used if none of the filters are on
        mAspireSubstanceListAdapter.setSubstances(null);
        // Returning false lets the SearchView carry on with its default close handling.
        return false;
    }

    /**
     * If the search string changes then it restarts the loader with this fragment as a loader callback
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Empty text is normalised to null, so "" and null compare equal and an unchanged filter
        // never restarts the loader.
        if (mCurFilter == null && newFilter == null) {
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newFilter)) {
            return true;
        }
        mCurFilter = newFilter;
        // Restarting drops the old loader, so delivered results always match the current filter.
        getLoaderManager().restartLoader(0, null, this);
        // New results are shown from the top.
        setSelection(0);
        getListView().smoothScrollBy(0, 0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is consumed without action, because results already follow each text change.
        return true;
    }
}
