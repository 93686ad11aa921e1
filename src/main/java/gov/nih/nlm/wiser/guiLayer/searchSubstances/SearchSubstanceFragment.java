package gov.nih.nlm.wiser.guiLayer.searchSubstances;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

/**
 * The search substance fragment which has a list of substances and materials
 *  that can be searched by name.
 */

public class SearchSubstanceFragment extends ListFragment  implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        LoaderManager.LoaderCallbacks<SubstanceMaterialListContainer>{
    /**
     * Created in onCreateOptionsMenu, so setSearchString must not be called before the options
     * menu has been built.
     */
    private WiserSearchView mSearchView;
    // This is the Adapter being used to display the list's data.
    private SearchSubstanceAdapter mSubstanceListAdapter = null;
    /** This is the current query string for the substance list */
    private String mCurFilter;

    /** The search string key */
    private final static String SEARCH_STRING_KEY = "searchString";

    /** The search string set when the fragment is created and ready to be set once --
     *  this variable can be null.
     */
    private String initialSearchString;

    /** Default constructor for the no arg constructor.
     */
    public SearchSubstanceFragment(){
        super();
    }

    /** Constructs this fragment with an initial search string which is set
     *  when it's created and ready for the query
     *
     * @param searchStr The not null search string
     */
    public SearchSubstanceFragment(String searchStr){
        super();
        this.initialSearchString = searchStr;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        // The host activity must be an AppCompatActivity with a support action bar, or this cast
        // or the calls on actionBar fail.
        ActionBar actionBar =((AppCompatActivity) getActivity()).getSupportActionBar();

        mSearchView = new WiserSearchView(getActivity(), true);
        actionBar.setCustomView(mSearchView);
        // The custom-view flag is ORed into the current options so the action bar's other display
        // settings are kept.
        int tmpOptions = actionBar.getDisplayOptions();
        tmpOptions = tmpOptions | ActionBar.DISPLAY_SHOW_CUSTOM;
        actionBar.setDisplayOptions(tmpOptions);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
        mSearchView.setFocusable(true);
        mSearchView.setQueryHint(getActivity().getString(
                R.string.SearchSubstance_SearchHint));
        // IME_FLAG_NO_FULLSCREEN is added to the existing IME flags, which keeps the keyboard from
        // opening in full-screen mode in landscape.
        int imeOptions = mSearchView.getImeOptions();
        imeOptions = imeOptions | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        mSearchView.setImeOptions(imeOptions);
        // Integer.MAX_VALUE removes the width limit, so the search view can fill the action bar.
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
    
        // Submitting the query fires onQueryTextChange, which sets mCurFilter and restarts the
        // loader. The string is cleared so that a rebuilt menu does not apply it again.
        if (initialSearchString != null){
            mSearchView.setQuery(initialSearchString, true);
            initialSearchString = null;
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Restore the search string if it has been saved and create the view.
     * </p>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        // A saved filter goes through the same path as a constructor string and is applied the
        // next time the options menu is created. A null saved value leaves nothing to apply.
        if (savedInstanceState != null && 
                savedInstanceState.containsKey(SEARCH_STRING_KEY)){
            this.initialSearchString = 
                savedInstanceState.getString(SEARCH_STRING_KEY);
        }
        return inflater.inflate(R.layout.search_substance_fragment,
                container, false);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Also initializes the adapter and if the search string is not null
     * restarts the loader.
     * </p>
     */
    @Override
    public void onStart(){
        super.onStart();
        
        // The adapter is rebuilt on every start, so results reach the list again only through the
        // restart below or a new query.
        mSubstanceListAdapter = new SearchSubstanceAdapter(getActivity(),
                getActivity().findViewById(R.id.smFragLayout));
        setListAdapter(mSubstanceListAdapter);
        // Requesting the options menu is what later triggers onCreateOptionsMenu, where the search
        // view and any initial string are set up.
        setHasOptionsMenu(true);

        // Restart the loader if a search string is already set.
        if (mCurFilter != null){
            // restartLoader, not initLoader, so the new loader is built with the current
            // mCurFilter.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onListItemClick(ListView ll, View v, int position, long id) {
        super.onListItemClick(ll, v, position, id);

        // Rows hold either a Substance or an ErgMaterial, and each opens in its own mediator. A
        // row of any other type does nothing.
        Object rowObject = mSubstanceListAdapter.getItem(position);

        if (rowObject instanceof Substance){
            Substance substance = (Substance) rowObject;

            WiserApplication.getMediator(getContext()).showSubstance(
                    getActivity(), substance);
        } else if (rowObject instanceof ErgMaterial){
            ErgMaterial material = (ErgMaterial) rowObject;

            UniversalApplication.getErgMediator(getContext()).showErgMaterial(
                    getActivity(), material);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Don't care about this.
        return true;
    }

    /**
     * The loader keeps the filter it was given here, so a changed filter takes effect only through
     * restartLoader.
     */
    @Override
    public Loader<SubstanceMaterialListContainer> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        SubstanceMaterialLoader loader = new SubstanceMaterialLoader(getActivity(), mCurFilter);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SubstanceMaterialListContainer> loader,
            SubstanceMaterialListContainer data) {

        // A null filter means the search was cleared, so results that arrive late from an earlier
        // query are dropped and the list is emptied.
        if (mCurFilter != null && data != null){
            mSubstanceListAdapter.setSubstances(data.getSubstanceList(), data.getMaterialList());
        } else {
            mSubstanceListAdapter.setSubstances(null, null);
        }
    }

    @Override
    public void onLoaderReset(Loader<SubstanceMaterialListContainer> loader) {
        // The loader's data is no longer valid, so stop displaying it.
        mSubstanceListAdapter.setSubstances(null, null);
    }

    @Override
    public boolean onClose() {
        mSubstanceListAdapter.setSubstances(null, null);
        return false;
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        // mCurFilter may be null. The key is then still stored, and onCreateView reads it back as
        // null.
        outState.putString(SEARCH_STRING_KEY, mCurFilter);
    }


    /**
     * Empty text is treated as null, so "" and null count as the same filter. Loader id 0 is
     * reused, so each restart replaces the previous search.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (mCurFilter == null && newFilter == null) {
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newFilter)) {
            return true;
        }
        mCurFilter = newFilter;
        getLoaderManager().restartLoader(0, null, this);

        // Automatically scroll the list to the top -- both the setSelection
        // and the smoothScrollBy calls are needed, otherwise the list
        // wouldn't scroll at all.  These two statements are duplicated in
        // multiple places.
        this.setSelection(0);
        this.getListView().smoothScrollBy(0, 0);
        
        return true;

    }
    
    /**
     * Requires mSearchView, which exists only after onCreateOptionsMenu has run.
     */
    public void setSearchString(String search, boolean submit){
        mSearchView.setQuery(search, submit);
    }

}
