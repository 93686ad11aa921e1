/*
 * Hosts the Help Identify flow. On first creation it adds a view-less SearchFragment under
 * SEARCH_FRAGMENT_TAG and puts a ProgressFragment in hiMainContent. Later screens and dialogs find
 * the shared search state through that tag. The results list is pushed onto the back stack, up
 * navigation pops that stack before it finishes the activity, and a saved search picked in
 * SavedSearchActivity comes back through onActivityResult and is loaded into the search fragment.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * This is the "back end" of the Help Identify functionality
 */
public class HelpIdActivity extends AppCompatActivity {

    //region Attributes

    private static final int SAVED_SEARCH_REQUEST_CODE = 1000;

    /**
     * Tag that NfpaFragment and HazardDialog also use to find the shared search fragment.
     */
    public static final String SEARCH_FRAGMENT_TAG = "SearchFragment";
    /**
     * Used both as the fragment tag and as the back stack entry name for the results list.
     */
    public static final String RESULTS_LIST_FRAG_STATE = "ResultsListFragment";

    //endregion

    //region Public methods

    /**
     * Show the results
     */
    public void showResults() {

        // See if this is already present
        ResultsListFragment resultsFrag = (ResultsListFragment) getSupportFragmentManager().findFragmentByTag(RESULTS_LIST_FRAG_STATE);

        // Reusing an existing results fragment keeps repeated taps from stacking a second copy on
        // the back stack.
        if (resultsFrag == null) {
            resultsFrag = new ResultsListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Animations apply in order to enter, exit, pop-enter and pop-exit.
            transaction.setCustomAnimations(R.anim.slide_out_up, R.anim.fade_quick, R.anim.appear_quick, R.anim.slide_in_up);
            transaction.replace(R.id.hiMainContent, resultsFrag, RESULTS_LIST_FRAG_STATE);
            transaction.addToBackStack(RESULTS_LIST_FRAG_STATE);
            transaction.commit();
        }
    }

    /**
     * Show grouping activity
     */
    public void showGroupBy() {
        Intent intent = new Intent(this, GroupResultsActivity.class);
        this.startActivity(intent);
    }

    public void showSavedSearches() {
        Intent intent = new Intent(this, SavedSearchActivity.class);
        startActivityForResult(intent, SAVED_SEARCH_REQUEST_CODE);
    }

    //endregion

    //region Overrides of AppCompatActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the repository if necessary:
        DatabaseHelper.prepareForUse(this);

        // Only on a fresh start: after recreation the fragment manager restores both fragments
        // itself, and adding them again would create a second search fragment.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(new SearchFragment(), SEARCH_FRAGMENT_TAG);
            transaction.replace(R.id.hiMainContent, new ProgressFragment());
            transaction.commit();
        }
        // The transaction committed above has not run yet, so hiMainContent exists by the time
        // executePendingTransactions at the end forces it through.
        setContentView(R.layout.help_id);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reload a visible symptom subject screen so it picks up the new configuration
        SymptomSubjectFragment symSubFrag = (SymptomSubjectFragment)
                getSupportFragmentManager().findFragmentByTag("SymptomSubjectFrag");
        // Pops the current entry and pushes a new instance with the same literal tag, so the
        // screen is built again for the new configuration. The tag string must match wherever this
        // fragment is added.
        if ((symSubFrag != null) && symSubFrag.isVisible()) {
            getSupportFragmentManager().popBackStack();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.hiMainContent, new SymptomSubjectFragment(), "SymptomSubjectFrag");
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_id_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case (R.id.showResults):
                showResults();
                handled = true;
                break;

            case (R.id.home):
                UniversalApplication.getMediator(this).goHome(this);

                handled = true;
                break;
        }

        // Items not matched above fall back to the superclass.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager fragManager = getSupportFragmentManager();

        // Up first unwinds fragment screens within this activity and only finishes the activity
        // when the back stack is empty.
        if (fragManager.getBackStackEntryCount() > 0) {
            fragManager.popBackStack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the saved-search request is handled. The "SelectedSearch" extra
        // holds the serialized search, which SavedSearch.Companion.deserialize turns back into an
        // object.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == SAVED_SEARCH_REQUEST_CODE)) {
            String serialSearch = data.getStringExtra("SelectedSearch");
            SavedSearch selectedSearch = SavedSearch.Companion.deserialize(serialSearch);

            SearchFragment searchFrag = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG);
            // Loading is skipped if no search fragment is registered under the tag.
            if (searchFrag != null) {
                searchFrag.loadSave(selectedSearch);
            }
        }
    }

    //endregion
}
