/*
 * Hosts the settings list in a basic frame layout. The list fragment is added only when there is
 * no saved state, since otherwise it is restored.
 */
package gov.nih.nlm.wiser.guiLayer.settings

import android.os.Bundle

import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

class WiserSettingsActivity : DbActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_frame_view)

        handleSavedInstanceState(savedInstanceState)
    }

    //--------------------------------------------------------------------------
    // Private methods

    private fun handleSavedInstanceState(savedInstanceState: Bundle?) {
        // Runs only when savedInstanceState is null, meaning the first creation.
        savedInstanceState ?: run {
            addFragment(WiserSettingsListFragment(), R.id.basic_frame, false)
        }
    }
}
