/*
 * Shows the values of one search subject as a list and toggles them in the shared search. Callers
 * set the subject before the fragment starts, because onStart titles the activity from it and the
 * subclass adapter reads it. onStart finds the search fragment by tag, then builds the subclass's
 * adapter at once, or, when the search is not ready, after a wait dialog calls searchWaitOver.
 * Each list tap hands the value to the subclass, then refreshes the adapter so counts and selected
 * rows are redrawn.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * Displays the search value options for a given search subject.
 * 
 */
public abstract class SearchValueFragment extends ListFragment implements SearchWaitListener {

    private SearchFragment mSearchFrag;
    
    private SearchSubject mSearchSubject;
    private SearchValueAdapter mAdapter;
    
    public SearchSubject getSearchSubject() {
        return mSearchSubject;
    }
    
    public void setSearchSubject(SearchSubject subj) {
        mSearchSubject = subj;
    }
    
    public SearchFragment getSearchFrag() {
        return mSearchFrag;
    }
    
    /**
     * @see androidx.fragment.app.ListFragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        
        FragmentManager fragMngr = getFragmentManager();
        // Looked up again on every start. A fragment tagged "SearchFragment" must already be in
        // this manager, since the ready check below dereferences it.
        mSearchFrag = (SearchFragment)fragMngr.findFragmentByTag("SearchFragment");
        
        if (mSearchSubject != null) {
            Resources res = getResources();
            String newTitle = res.getString(R.string.HelpId_SvSelect_TitleFormat,
                    mSearchSubject.getSearchSubjectValue());
            getActivity().setTitle(newTitle);
        }
        
        // While the search is not ready, the adapter is not built yet; the dialog calls
        // searchWaitOver on this fragment once the search is ready.
        if (!mSearchFrag.isReadyToUse()) {
            SearchWaitDialog waitDialog = new SearchWaitDialog(getActivity(), mSearchFrag, this);
            waitDialog.show();
        } else {
            initAdapter();
        }
    }
    
    /**
     * @see androidx.fragment.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);
        
        SearchValue val = mAdapter.getItem(pos);
        if (val != null) {
            onSearchValueSelected(val);
        }
        
        // Refresh runs even when no value was selected, re-reading the counts from the search
        // fragment and resetting the adapter's list.
        mAdapter.refresh();
    }
    
    protected abstract void onSearchValueSelected(SearchValue val);
    
    protected abstract SearchValueAdapter createSvAdapter();
    
    /**
     * @see gov.nih.nlm.wiser.guiLayer.helpId.SearchWaitListener#searchWaitOver()
     */
    @Override
    public void searchWaitOver() {
        initAdapter();
    }
    
    private void initAdapter() {
        mAdapter = createSvAdapter();
        setListAdapter(mAdapter);
    }
}
