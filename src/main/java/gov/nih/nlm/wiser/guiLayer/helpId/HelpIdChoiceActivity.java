/*
 * Activity that only sets the help_id_choice layout, after the setup done by its
 * DbActionBarActivity superclass.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.os.Bundle;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;

public class HelpIdChoiceActivity extends DbActionBarActivity {

    //region Overrides of DbActionBarActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_id_choice);
    }

    //endregion
}
