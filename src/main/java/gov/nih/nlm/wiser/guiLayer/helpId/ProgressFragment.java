package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.Observable;
import java.util.Observer;

/**********************************
 * The Progress Fragment shows the selected attributes of the search and
 * lets the user choose a search criteria to modify.
 * 
 * 
 **********************************/
public class ProgressFragment extends ListFragment implements Observer {

    /**
     * Created in onStart, so it is null until the fragment first starts.
     */
    private ProgressAdapter mAdapter;
    private SearchFragment  mSearchFragment;

    public ProgressFragment() {
        // required zero-arg constructor
    }

    
    /**********************************
     * Inflates the given view, returning the inflated result.
     * 
     * @param LayoutInflater that will be used for this fragment.
     * @param Parent view group passed in by Android.
     * @param Bundle passed by Android.
     * @return the inflated view.
     **********************************/
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_id_progress_frag,
                                container,
                                false);
    }

    
    /**********************************
     * Sets the screen title.  Also does initial setup of data and
     * sets the available context options for this fragment.
     * 
     **********************************/
    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(
                getActivity().getResources().getString(R.string.HelpId_Title));
        
        // The activity must already have added the SearchFragment under this tag; a null here
        // throws on the next line.
        mSearchFragment = (SearchFragment) getFragmentManager()
            .findFragmentByTag("SearchFragment");
        // Registered here and removed in onStop, so updates arrive only while the fragment is
        // started.
        mSearchFragment.addUpdateObserver(this);

        // A new adapter is built on every start so it binds to the current SearchFragment.
        mAdapter = new ProgressAdapter(getActivity(), mSearchFragment);
        setListAdapter(mAdapter);
        
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }


    /**********************************
     * Removes the fragment observer on stop.
     * 
     **********************************/
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so a stopped fragment is not notified.
        mSearchFragment.removeUpdateObserver(this);
    }


    /**********************************
     * Method that shows the fragment for the search criteria selected
     * in the progress view.
     * 
     **********************************/
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Depending on what item is clicked, create the fragment to show.
        Fragment fragment = null;
        // Only the symptom fragment gets a tag; the others are added untagged.
        String tag = null;
        
        // A position with no section yields null and throws in this switch.
        switch (ProgressAdapter.ProgressSection.get(position)) {
        case SYMPTOMS:
            fragment = new SymptomSubjectFragment();
            tag = "SymptomSubjectFrag";
            break;
        case PROPERTIES:
            fragment = new PropertySubjectFragment();
            break;
        case CATEGORIES:
            fragment = new CategorySubjectFragment();
            break;
        case NFPA:
            fragment = new NfpaFragment();
            break;
        case TRANSPORT:
            fragment = new TransportFragment();
            break;
        }

        // Fragment created, now show it.
        if (fragment != null) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.replace(R.id.hiMainContent, fragment, tag);
            // Pushed on the back stack so Back returns to this list.
            trans.addToBackStack(null);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.commit();
        }
    }
    
    
    /**********************************
     * Method that inflates the helpId progress menu.
     * 
     * @param menu to inflate associated with the help id progress menu.
     * @param menu inflater passed in by Android.
     **********************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
        inflater.inflate(R.menu.help_id_progress_menu, menu); 
    }

    
    /**********************************
     * Method that deletes search, saves search or shows saved searches, 
     * based on the menu option that is selected.
     * 
     * @param MenuItem indicating what option was selected.
     * @return true if the menu is consumed, false otherwise.
     **********************************/
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
        boolean consume = false;
        int itemId = item.getItemId();
        
        if (itemId == R.id.newSearch) {
            deleteSearch();
            consume = true;
        } else if (itemId == R.id.savedSearches) {
            showSavedSearches();
            consume = true;
        } else if (itemId == R.id.saveSearch) {
            saveSearch();
            consume = true;
        }

        // Unhandled items fall through to the default handling.
        if (!consume) {
            consume = super.onOptionsItemSelected(item);
        }

        return consume;
    }
    
    
    /**********************************
     * Method that resets the search saved in the search fragment,
     * after the user confirms.
     * 
     **********************************/
    private void deleteSearch(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.HelpId_DeleteDialog_Title).
                setMessage(R.string.HelpId_DeleteDialog_Message).
                setPositiveButton(R.string.HelpId_DeleteDialog_Ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The search is reset only on confirm. Cancel has no listener and
                                // just dismisses the dialog.
                                mSearchFragment.reset();
                            }
                        }).
                setNegativeButton(R.string.HelpId_DeleteDialog_Cancel, null).
                create().
                show();
    }
    
    
    /**********************************
     * Displays the save dialog to allow the user to save the search.
     * 
     **********************************/
    private void saveSearch(){
        //call dialog using savesearch parameter and show dialog
        SaveDialog saveDialog = new SaveDialog();
        // The search is captured when the menu item is chosen, not when the dialog is saved.
        saveDialog.setSavedSearch(mSearchFragment.captureSave());
        saveDialog.show(getFragmentManager(), null);   
    }
    
    
    /**********************************
     * Method to show the saved searches.
     * 
     **********************************/
    private void showSavedSearches(){
        ((HelpIdActivity) getActivity()).showSavedSearches();
    }
    
    
    /**********************************
     * Method that calls notify data change on this fragment, which
     * will cause the view to be updated.
     * 
     **********************************/
    @Override
    public void update(Observable observable, Object data) {
        // Updates can arrive before onStart has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
