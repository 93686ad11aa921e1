package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import android.os.Bundle

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

/** Hosts the ERG settings list; a tool row names it to open the settings. */
class ErgSettingsActivity : DbActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_frame_view)
        if (savedInstanceState == null) {
            addFragment(ErgSettingsListFragment(), R.id.basic_frame, false)
        }
    }
}
