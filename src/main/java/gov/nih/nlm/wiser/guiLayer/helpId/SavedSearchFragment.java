/*
 * Lists the searches stored by SavedSearchManager and returns the one the user picks to the host
 * activity. Each onStart rebuilds the manager and adapter from storage, so the list reflects saves
 * made while the fragment was stopped. A long press opens a menu to delete an entry or restore it.
 * Restoring, by tap or menu, serializes the search to JSON with Gson, sets it as the activity's OK
 * result under SELECTED_SEARCH_EXTRA and finishes the activity, so the caller must parse that
 * extra back into a SavedSearch.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.google.gson.Gson;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;
import gov.nih.nlm.wiser.logic.SavedSearchManager;

/**
 * Shows a list of all searches the user has saved 
 * (excluding their current search in the app).
 * 
 */
public class SavedSearchFragment extends ListFragment {

    private SavedSearchAdapter mAdapter;
    
    /**
     * Key of the result extra; its value is the chosen search as a JSON string, not a parcelable.
     */
    public static final String SELECTED_SEARCH_EXTRA = "SelectedSearch";
    
    private SavedSearchManager mSearchManager;

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle( R.string.HelpId_SavedSearches_Title );

        mSearchManager = new SavedSearchManager( getActivity() );
        mAdapter = new SavedSearchAdapter(getActivity(), mSearchManager.getSavedSearches());
        setListAdapter( mAdapter );
        
        // Register for context menu for delete options
        registerForContextMenu(getListView());
    }
    
    @Override
    public void onListItemClick( ListView l, View v, int position, long id ) {
        selectSearch( mAdapter.getItem( position ) );
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
        super.onCreateContextMenu( menu, v, menuInfo );
        MenuInflater inflator = getActivity().getMenuInflater();
        inflator.inflate( R.menu.help_id_saved_searches_context, menu );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Fetched before branching because both delete and restore act on the long-pressed row.
        SavedSearch mySearch = mAdapter.getItem( info.position );
        int itemId = item.getItemId();
        if( itemId == R.id.deleteSearch ){
            // Remove the selected saved search and update the list
            mSearchManager.delete( getActivity(), mySearch );
            // After a delete the adapter gets a fresh list from the manager rather than dropping
            // one row, so it always matches storage.
            mAdapter.setSearches( mSearchManager.getSavedSearches() );
            return true;
        }
        else if( itemId == R.id.restoreSearch ){
            // Select the search to restore it
            selectSearch( mySearch );
            return true;
        }
        else{
            return super.onContextItemSelected( item );
        }
    }
    
    public  void selectSearch( SavedSearch selectedSearch ){
        //Convert to JSON
        Gson gson = new Gson();
        
        Intent selectedIntent = new Intent( Intent.ACTION_VIEW );
        selectedIntent.putExtra( SELECTED_SEARCH_EXTRA, gson.toJson( selectedSearch ) );
        // The result must be set before finish for the caller to receive it.
        getActivity().setResult( Activity.RESULT_OK, selectedIntent );
        getActivity().finish();
    }
}
