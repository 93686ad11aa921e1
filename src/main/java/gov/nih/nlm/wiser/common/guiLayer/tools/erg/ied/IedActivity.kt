/*
 * Hosts IED screens in one frame. If it is started with a serialized IED in its extras, it shows
 * that IED's data directly; otherwise it shows the IED selector.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied

import android.os.Bundle

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

class IedActivity : DbActionBarActivity() {

    companion object {
        const val ERG_IED_TAG = "erg.ied"
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_frame_view)

        // The serialized IED is decoded using the current unit system. The return skips the
        // selector, so no selector is added underneath the data fragment.
        intent.extras?.run {
            getString(ERG_IED_TAG)?.run {
                val settings = UniversalApplication.getMediator(this@IedActivity)
                    .getSettings(this@IedActivity)
                val ied = ErgIed.deserialize(this, settings.unitSystem)
                showIed(ied)
                return
            }
        }

        // The selector is added only on first creation, because after recreation the fragment
        // manager restores the fragment already in the frame.
        if (savedInstanceState == null) {
            addFragment(IedSelectorFragment(), R.id.basic_frame, false)
        }
    }

    /**
     * Whatever occupies basic_frame is replaced. By default the change is not put on the back
     * stack.
     */
    fun showIed(ied : ErgIed, addToBackstack : Boolean = false) {
        val newFragment = IedDataFragment().apply {
            this.ied = ied
        }
        replaceFragment(newFragment, R.id.basic_frame, addToBackstack)
    }
}
