package gov.nih.nlm.wiser.guiLayer.helpId;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceListAdapter;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * List fragment that shows the set of substances returned for a search.
 * 
 */
public class ResultsListFragment extends ListFragment 
    implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<List<Substance> >
	{

	// The tags used to save and identify fragments
	public static final String RESULTS_LIST_FRAG_TAG = "ResultsListFragment";

	private static final String REMOVED_DIALOG_TAG = "RemovedSubstanceDialog";

	// Adapter used to hold the full set of results
	private SubstanceListAdapter mSubstanceAdapter;
	// Adapter used to hold grouped results
	private GroupedResultsListAdapter mGroupedAdapter;
	
	// Flag to indicate if we're displaying grouped results
	private boolean mGrouped = false;
	
	// The search filter the user selected
	private String mCurFilter;

    // The search fragment to retrieve data
    private SearchFragment mSearchFrag;
    private WiserMediator mediator;
    
    // Menu items that change throughout the fragment
    private MenuItem mSearchMenuItem;
    protected WiserSearchView mSearchView;
    
    // If we're restoring the search view
    private boolean restoringSearch = false;
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Grouping is reset on every create, so a new results list always starts ungrouped.
	    mediator = WiserApplication.getMediator( getContext() );
	    // Start out with the ungrouped set of results
	    mediator.setSearchGroupSubject(null);
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.ListFragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// Get the search fragment
        mSearchFrag = (SearchFragment) getFragmentManager().
                findFragmentByTag( "SearchFragment" );
        
        setHasOptionsMenu( true );

		// Register for menu on long click
		registerForContextMenu(getListView());
		
        // When the search fragment is not ready, the adapters are built only after the wait dialog
        // reports it is done. Until then mSubstanceAdapter and mGroupedAdapter are null.
        if( !mSearchFrag.isReadyToUse() ){
            new SearchWaitDialog( (AppCompatActivity) this.getActivity(), mSearchFrag, new SearchWaitListener() {
                @Override
                public void searchWaitOver() {
                    initAdapter();
                }
            } ).show();
        }
        else{
            initAdapter();
        }
        
        if( mSearchView != null ){
            // We've already loaded our state and set our query, 
            // so we'll need to manually refresh the view 
            // Set the flag to indicate we're restoring
            restoringSearch = true;
            // mSearchView is non-null only if the options menu was already created. Setting
            // restoringSearch first makes onQueryTextSubmit reload the list instead of only
            // clearing focus.
            mSearchView.setQuery(mCurFilter, true);
            restoringSearch = false;
        }
        
	}
	
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate( R.menu.help_id_results_menu, menu );
	    
        mSearchMenuItem = menu.findItem(R.id.searchResults);
        // A new search view is built each time the menu is created, and this fragment is its query
        // listener.
        mSearchView = new WiserSearchView(getActivity(), true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setFocusable(true);
        mSearchView.setQueryHint(getContext().getString(R.string.SearchSubstance_SearchHint));
        mSearchView.requestFocusFromTouch();

        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener(){

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				//Switch to the full adapter
				setListAdapter(mSubstanceAdapter);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search puts back whichever adapter matches the current grouping.
				if(mGrouped){
					setListAdapter(mGroupedAdapter);
				}else{
					setListAdapter(mSubstanceAdapter);	
				}
				
				return true;
			}
        	
        });
        
	    super.onCreateOptionsMenu( menu, inflater );
	}

    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public void onPrepareOptionsMenu( Menu menu ) {
        super.onPrepareOptionsMenu( menu );
        
        // Disable the show removed if we have none
        MenuItem showRemoved = menu.findItem( R.id.showRemoved );
        // updateSubstanceData invalidates the menu, so this enabled state is rechecked after every
        // hide or show.
        showRemoved.setEnabled( mSearchFrag.getHiddenSubstances().size() > 0 );
        
        // Disable the show results menu item, it only shows when in the other tab
        MenuItem showResults = menu.findItem(R.id.showResults);
        showResults.setVisible(false);
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onDestroyOptionsMenu()
     */
    @Override
    public void onDestroyOptionsMenu() {
        // Collapsing here runs the collapse listener, so the list leaves the search adapter when
        // the menu goes away.
        MenuItemCompat.collapseActionView( mSearchMenuItem );          
        super.onDestroyOptionsMenu();
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo)menuInfo; 
        
        // See if we have a substance and if so add more choices
		Substance curSubstance;
		// In grouped mode a row can be a group entry without a substance. The context menu is
		// inflated only for rows that hold a substance.
		if(mGrouped){
			GroupedResultsListAdapter.GroupItem groupItem = mGroupedAdapter.getGroupItem(info.position);
			if(groupItem.getSubstance() != null){
				curSubstance = groupItem.getSubstance();	
			}else{
				curSubstance = null;
			}
		}else{
			curSubstance = mSubstanceAdapter.getItem(info.position);
		}
		if(curSubstance != null){
			MenuInflater inflator = getActivity().getMenuInflater();
			inflator.inflate(R.menu.help_id_results_context_menu, menu);
		}
	}
	
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
    	boolean consumed = false;
    	// Handle item selection
    	int itemId = item.getItemId();
    	if( itemId == R.id.searchResults ){
    		// Show the search dialog
    		getActivity().onSearchRequested();
    		consumed = true;
    	}
    	else if( itemId == R.id.groupResults ){
            //Show the grouping list
            ((HelpIdActivity) getActivity()).showGroupBy();
            consumed = true;
    	}
    	else if( itemId == R.id.showRemoved ){
	        // Show the removed list
	        RemovedSubstanceDialog removedSubstDialog = new RemovedSubstanceDialog();
			removedSubstDialog.setSearchFrag(mSearchFrag);
			removedSubstDialog.setResultsListFrag(this);
			removedSubstDialog.show( this.getFragmentManager(), REMOVED_DIALOG_TAG );
			consumed = true;
    	}
    	
    	if(!consumed){
    		consumed = super.onOptionsItemSelected(item);
    	}
    	
    	return consumed;
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();
        if( itemId == R.id.removeResult ){
            // Remove the selected substance 
            Substance removedSubstance = getSubstanceAt( info.position );
            // Hide the substance in the search fragment first, then rebuild the adapter data and
            // the menu from it.
            mSearchFrag.hideSubstance( removedSubstance );
            updateSubstanceData();
            return true;
        }
        else if( itemId == R.id.showResult ){
        	//Show the details of the substance
        	selectItem(info.position);
        	return true;
        }
        else{
            return super.onContextItemSelected(item);
        }
	}

	/**
	 * Performs an action when a substance is selected.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		selectItem(position);
	}
	
	/**
	 * Show the list of substances.
	 * @param substances the substances to show
	 */
	public void showSubstances(List<Substance> substances){
	    // Every substance is un-hidden first, then the list is refreshed once.
	    for( Substance substance : substances ){
	        mSearchFrag.showSubstance( substance );
	    }
		updateSubstanceData();
	}

	/**
	 * Initialize the adapter used to display our data.
	 */
	private void initAdapter(){
	    // A null group subject means the flat result list. Any other value switches to grouped
	    // display, titled with that subject's value.
	    SearchSubject groupBy = mediator.getSearchGroupSubject();
	    if( groupBy == null ){
	        mGrouped = false;
            // Initialize the title
            getActivity().setTitle( getActivity().getResources().getString( R.string.HelpId_Results_Title ) );

	        mSubstanceAdapter = new SubstanceListAdapter( getActivity(), mSearchFrag.getResults() );
	        setListAdapter( mSubstanceAdapter );
	    }
	    else{
	        mGrouped = true;
            String titleFormat = getActivity().getResources().
                    getString( R.string.HelpId_Results_Title_GroupFormat );
            getActivity().setTitle( String.format( titleFormat, groupBy.getSearchSubjectValue() ) );

	        mGroupedAdapter = new GroupedResultsListAdapter( 
	                getActivity(), mSearchFrag.getGroupedResults( groupBy ) );
            setListAdapter( mGroupedAdapter );
	    }
	}
	
    /**
     * Update the adapter from the current results of the search fragment.
     */
    private void updateSubstanceData(){
    	if(mGrouped){
    		SearchSubject groupBy = mediator.getSearchGroupSubject();
    		mGroupedAdapter.setGroups( mSearchFrag.getGroupedResults( groupBy ) );
    	}else{
    		mSubstanceAdapter.setSubstances(mSearchFrag.getResults());
    	}
    	// This makes onPrepareOptionsMenu run again, so the Show Removed item follows the hidden
    	// count.
    	getActivity().supportInvalidateOptionsMenu();
    }
    
    /**
     * Handles when a user selects an item in the list, displays the substance details.
     * @param position the position of the selected item in the list
     */
    private void selectItem( int position ){
    	Substance curSubstance = getSubstanceAt( position );
    	
    	// Group rows give no substance, so clicking them does nothing.
    	if(curSubstance != null){
    		mediator.showSubstance( getActivity(), curSubstance );
    	}
    }
    
    /**
     * Get the substance at a particular index
     * @param index the index in the adapter to get the substance
     * @return the substance at the specified position
     */
    private Substance getSubstanceAt( int index ){
        Substance curSubstance;
        if(mGrouped){
            // Returns null for a grouped row that carries no substance; callers must check for it.
            GroupedResultsListAdapter.GroupItem groupItem = mGroupedAdapter.getGroupItem(index);
            if(groupItem.getSubstance() != null){
                curSubstance = groupItem.getSubstance();    
            }
            else{
                curSubstance = null;
            }
        }else{
            curSubstance = mSubstanceAdapter.getItem( index );
        }
        return curSubstance;
    }
	
    /**
     * A null mCurFilter means the search text is empty.
     */
    @Override
    public Loader<List<Substance>> onCreateLoader(int id, Bundle args) {
        // Load the subset of the results matching the current filter
        return new SubstanceSubsetLoader(getActivity(), mCurFilter, mSearchFrag.getResults() );
    }

    @Override
    public void onLoadFinished(Loader<List<Substance>> loader, List<Substance> data) {
        // Set the new data in the adapter.
        mSubstanceAdapter.setSubstances(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Substance>> loader) {
    }
    
    @Override
    public boolean onQueryTextSubmit( String query ){
        // A restore replays the saved query and needs an explicit reload. A real submit only hides
        // the keyboard, because typing has already filtered the list.
        if( restoringSearch ){
            // We're restoring the original query, so we manually 
            // refresh the list.
            getLoaderManager().restartLoader(0, null, this);
        }else{
            // We're actually searching, so we want to hide the keyboard
            // to show the search results.
            mSearchView.clearFocus();
        }
        // Handled search
        return true;
    }
    
    /* (non-Javadoc)
     * @see androidx.appcompat.widget.SearchView.OnQueryTextListener#onQueryTextChange(java.lang.String)
     */
    @Override
    public boolean onQueryTextChange(String newFilter) {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String curFilter = !TextUtils.isEmpty(newFilter) ? newFilter : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (mCurFilter == null && curFilter == null) {
            // An empty query and a missing filter are treated the same, so no reload happens.
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(curFilter)) {
            return true;
        }
        // Loader id 0 is the only loader. Restarting it replaces any load still running for an
        // older filter.
        mCurFilter = curFilter;
        getLoaderManager().restartLoader(0, null, this);
        // Jump to the first row for the new filter. A zero-distance smooth scroll halts any fling
        // still moving the list.
        this.setSelection(0);
        getListView().smoothScrollBy(0, 0);
        return true;
    }

}
