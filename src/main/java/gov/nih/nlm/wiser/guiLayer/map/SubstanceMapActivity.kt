/*
 * Shows the map screen for one substance that arrives serialized in the launching intent. Before
 * the base MapActivity setup runs, onCreate prepares the database, gives the link handler the menu
 * item named by the intent, and sets the substance that mappable returns. It also records the
 * substance in the substance history. ProtDistNotable keeps the protective-distance translation
 * note's hidden flag through TranslationNoteTracker.
 */
package gov.nih.nlm.wiser.guiLayer.map

import android.content.Context
import android.os.Bundle

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.WiserApplication
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.MapActivity
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.TranslationNotable
import gov.nih.nlm.wiser.dataAccess.data.Substance
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem
import gov.nih.nlm.wiser.guiLayer.util.TranslationNoteTracker
import gov.nih.nlm.wiser.link.SubLinkHandler

class SubstanceMapActivity : MapActivity() {
    private lateinit var mSubstance: Substance
    override val notable: SubstanceMapActivity.ProtDistNotable by lazy { SubstanceMapActivity.ProtDistNotable(this) }
    override val linkHandler: SubLinkHandler by lazy { SubLinkHandler() }

    override val mappable: Mappable get() = mSubstance

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first, because the menu item lookup and the history update below both come after
        // it.
        DatabaseHelper.prepareForUse(this)

        // A missing extra gives 0, which is then passed to findById.
        val menuItemId = intent.getIntExtra("MenuItemId", 0)
        this.linkHandler.menuItem = (
            WiserMenuItem.findById(
                menuItemId
            )
        )

        Substance.deserialize(intent.getStringExtra("SUBSTANCE"))?.apply {
            mSubstance = this
            // A substance with no name is given an empty mappableName.
            mappableName = this.name ?:""

            WiserApplication.getMediator(this@SubstanceMapActivity).getSubstanceHistory(this@SubstanceMapActivity).addSubstance(
                this@SubstanceMapActivity, this
            )
        }

        // Called last, so mappable and mappableName already hold the substance when the base setup
        // runs.
        super.onCreate(savedInstanceState)
    }

    /**
     * showTranslationNote reads the tracker each time, so it turns false once
     * willHideTranslationNote has stored the protective-distance category as hidden.
     */
    class ProtDistNotable(context: Context) : TranslationNotable {
        private val noteTracker: TranslationNoteTracker = TranslationNoteTracker(context)

        override val showTranslationNote: Boolean
            get() {
                return !noteTracker.shouldHideNoteForElementCategory(TranslationNoteTracker.PROTECTIVE_DISTANCE_ELEMENT_CATEGORY)
        }

        override fun willHideTranslationNote() {
            val elementCategory = TranslationNoteTracker.PROTECTIVE_DISTANCE_ELEMENT_CATEGORY
            if (elementCategory != null) {
                noteTracker.setShouldHideNoteForElementCategory(elementCategory, true)
            }
        }
    }
}
