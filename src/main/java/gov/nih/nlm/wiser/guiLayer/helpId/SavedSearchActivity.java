/*
 * Shows the saved-searches screen: onCreate runs the base activity's setup and then sets the
 * saved-searches layout, adding no other behavior.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.os.Bundle;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;

/**
 * Activity to show saved searches.
 * 
 */
public class SavedSearchActivity extends DbActionBarActivity {
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.help_id_saved_searches );
    }
}
