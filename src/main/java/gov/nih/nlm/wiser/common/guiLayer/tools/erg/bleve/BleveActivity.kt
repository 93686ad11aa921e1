package gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve

import android.os.Bundle

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

class BleveActivity: DbActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.basic_frame_view)

        // Check the data to see if a specific set of bleve capacities has been specified
        intent.extras?.also { data: Bundle ->
            /*
             * Bleve specified
             */
            data.getString(ERG_BLEVE_TAG)?.also { bleveSerialized: String ->
                // Get the measurement system to use
                val settings = UniversalApplication.getMediator(this)
                    .getSettings(this)
                // Both settings and the unit system are asserted non-null, so a missing one
                // crashes here.
                val unitSystem = settings!!.unitSystem!!

                showBleve(Bleve.deserialize(bleveSerialized, unitSystem))
                // Returning skips the selector, so a Bleve passed in the extras opens straight on
                // its data view.
                return
            }
        }

        // No bleve specified, so start with the selector
        if (savedInstanceState == null) {
            // Only on first creation. After recreation the fragment manager restores the current
            // fragment, and adding again would stack a duplicate.
            addFragment(BleveSelectorFragment(), R.id.basic_frame, false)
        }
    }

    /**
     * By default the data view replaces the frame with no back-stack entry. The selector passes
     * true so Back returns to the list.
     */
    fun showBleve(bleve: Bleve, addToBackstack: Boolean = false) {
        val dataFragment = BleveDataFragment()
        dataFragment.bleve = bleve
        replaceFragment(dataFragment, R.id.basic_frame, addToBackstack)
    }

    companion object {
        internal const val ERG_BLEVE_TAG = "erg.bleve"
    }
}
