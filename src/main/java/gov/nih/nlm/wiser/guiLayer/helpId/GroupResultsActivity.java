package gov.nih.nlm.wiser.guiLayer.helpId;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;

/**
 * Activity that displays the parameterized grouping options for e-res results,
 * and responds to the user's selections for the parameterized part of the grouping
 *
 */
public class GroupResultsActivity extends DbActionBarActivity {

    /**
     * Called when the activity is first created. This is where we do the
     * initialization of view elements.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_id_group);

        // Populate the main content of the layout with the top level content for the
        // parameterized part of the grouping
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The activity always opens on the subject type list.
        GroupSubjectTypeFragment groupSubjectTypeFragment = new GroupSubjectTypeFragment();
        ft.replace(R.id.groupMainContent, groupSubjectTypeFragment);
        // Not added to the back stack, so Back from this first list leaves the activity instead of
        // emptying the container.
        ft.commit();
    } // End of onCreate method

} // End of GroupResultsActivity class
