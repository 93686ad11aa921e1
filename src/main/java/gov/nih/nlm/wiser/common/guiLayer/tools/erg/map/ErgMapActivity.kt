/*
 * Opens the map for one ERG material passed in the launch intent, adds it to the material history,
 * and supplies it as the mappable and its name before the base MapActivity setup runs.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.os.Bundle
import android.view.View

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.link.MaterialLinkHandler

/**
 * Provides the basic functionality of an ErgMap where the component needs to be showed as a map.
 *
 */
class ErgMapActivity : MapActivity() {

    private lateinit var mMaterial: ErgMaterial
    /**
     * Mapping url handler
     */
    override val linkHandler by lazy {
        // Built lazily on first use and tied to this context's ERG mediator.
        val handler = MaterialLinkHandler()
        handler.materialMediator = UniversalApplication.getErgMediator(this)
        handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DatabaseHelper.prepareForUse(this)
        // The material comes as a serialized string; if the extra is absent, mMaterial stays
        // uninitialized and reading mappable throws.
        intent.getStringExtra("material")?.let {
            mMaterial = ErgMaterial.deserialize(it)
            mappableName = mMaterial.name
            UniversalApplication.getErgMediator(this).getMaterialHistory(this).addMaterial(this, mMaterial);
        }
        // Runs after the fields above are set, so the base setup sees them filled.
        super.onCreate(savedInstanceState)
    }

    override val mappable: Mappable
        get() = mMaterial

    override fun configureTranslationNote() {
        // The ?. call does nothing when the layout has no mapTranslationNote view.
        findViewById<View>(R.id.mapTranslationNote)?.visibility = View.GONE
    }
}
