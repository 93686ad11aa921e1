/*
 * Supplies the sections and rows of the ERG settings screen to a sectioned list. Sections come
 * from a fixed enum, are filtered for the preferred locale and cached. Every count, header, footer
 * and view-type query indexes into that filtered list, so a section index always means a position
 * in it. Text rows are bound by an inner holder that also handles their clicks, mapping the row's
 * section to an action: clearing history after confirmation, opening the system locale settings,
 * or resetting help overlays after confirmation. Radio rows are built as DistanceUnitsViewHolder,
 * given the context and this adapter.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.guiLayer.util.DialogFactory
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone

/**
 * Controls the sections and contents of the ERG Settings screen
 */
class ErgSettingsSectionAdapter(val context: Context): SectionAdapter(context) {

    /**
     * The ordinal of each value is the integer view type that getRowViewType returns and
     * createRowView turns back into a value, so both depend on this declaration order.
     */
    private enum class RowViewType {
        RadioButton,
        Text
    }

    /**
     * Declaration order is display order. numberOfRows tells the list how many rows to request for
     * each section. A missing header or footer resource id means the section has none.
     */
    private enum class SettingsSection(val numberOfRows: Int,
                                       val rowViewType: RowViewType,
                                       val headerResId: Int? = null,
                                       val footerResId: Int? = null
    ) {
        DistanceUnits(2, RowViewType.RadioButton, R.string.Settings_UnitSystem_Header, R.string.Settings_UnitSystem_Footer),
        History(1, RowViewType.Text, R.string.Settings_ClearHistory_Header,R.string.Settings_ClearHistory_Footer),
        Translation(1, RowViewType.Text, R.string.Settings_Language_Header, R.string.Settings_Language_Footer_ERG),
        ResetHelp(1, RowViewType.Text, R.string.Erg_Settings_ResetHelp_Header)
    }

    /** Cached list of SettingsSections, adjusted for the user's preferred locale */
    private var mCachedAdjustedSettingsSections: List<SettingsSection> = emptyList()

    /**
     * Locale the cache was built for. It starts as null, so the first read under a non-null
     * preferred locale builds the list.
     */
    private var previousLocale: UfLocale? = null

    private val adjustedSettingsSections: List<SettingsSection>
    get() {
        // The list is rebuilt only when the preferred locale has changed since the last read. For
        // example, switching to fr drops DistanceUnits, so index 0 becomes History and every later
        // section moves up by one.
        if (UfLocale.preferred != previousLocale) {
            val newAdjustedSections = SettingsSection.values().toMutableList()
            if (UfLocale.preferred == UfLocale.fr) {
                // Distance units are not offered when the preferred locale is French.
                newAdjustedSections.removeAll { it == SettingsSection.DistanceUnits }
            }
            previousLocale = UfLocale.preferred
            mCachedAdjustedSettingsSections = newAdjustedSections
        }
        return mCachedAdjustedSettingsSections
    }

    override fun getNumSections(): Int {
        return adjustedSettingsSections.size
    }

    override fun getNumRowsInSection(section: Int): Int {
        return adjustedSettingsSections[section].numberOfRows
    }

    /**
     * Counts the distinct row kinds among the sections shown. That is 2 with DistanceUnits
     * present, and 1 under French, where only Text rows remain.
     */
    override fun getRowViewTypeCount(): Int {
        return adjustedSettingsSections.map { it.rowViewType }.distinct().size
    }

    override fun getRowViewType(indexPath: IndexPath): Int {
        return adjustedSettingsSections[indexPath.sectionIndex].rowViewType.ordinal
    }

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal produced by getRowViewType, so indexing values() with it
        // recovers the row kind.
        return when (RowViewType.values()[viewType]) {
            RowViewType.Text -> TextualListItem(mInflater.inflate(R.layout.textual_list_item, parent, false))
            RowViewType.RadioButton -> DistanceUnitsViewHolder(mInflater.inflate(R.layout.radio_button_list_item, parent, false), context, this@ErgSettingsSectionAdapter)
        }
    }


    override fun hasSectionHeader(section: Int): Boolean {
        return adjustedSettingsSections[section].headerResId != null
    }

    override fun getSectionHeaderText(section: Int): String? {
        // A section without a header resource yields null rather than a string.
        return adjustedSettingsSections[section].headerResId?.let { context.getString(it) }
    }

    override fun hasSectionFooter(section: Int): Boolean {
        return adjustedSettingsSections[section].footerResId != null
    }

    override fun getSectionFooterText(section: Int): String? {
        // ResetHelp declares no footer, so it gets null here and false from hasSectionFooter.
        return adjustedSettingsSections[section].run { footerResId?.let { context.getString(it) } }
    }

    inner class TextualListItem(view: View): ViewHolder(view), View.OnClickListener {
        private val text: TextView = view.findViewById(R.id.textualCellText)

        override fun bind(indexPath: IndexPath) {
            // The listener is set on every bind because holders are recycled between rows. The
            // holder itself acts as the listener.
            itemView.setOnClickListener(this)
            text.text = adjustedSettingsSections[indexPath.sectionIndex].run {
                // Only sections whose row type is Text should reach this holder. DistanceUnits and
                // any unmatched section throw.
                when (this) {
                    SettingsSection.History -> context.getString(R.string.Settings_ClearHistory)
                    SettingsSection.Translation -> context.getString(R.string.Settings_Language)
                    SettingsSection.ResetHelp -> context.getString(R.string.Erg_Settings_ResetHelp)
                    else -> throw Exception("Unexpected row number for TextualListItem")
                }
            }
        }

        override fun onClick(v: View?) {
            // The section is looked up from the holder's current adapter position when the click
            // happens. The click therefore follows the current section list, not the list as it
            // was at bind time.
            adjustedSettingsSections[getPath(adapterPosition).sectionIndex].run {
                when (this) {
                    SettingsSection.History -> {
                        DialogFactory.createYesNoDialog(
                            context,
                            R.string.Settings_ClearHistory_Confirmation,
                            R.string.Settings_ClearHistory_ErgConfirmationMessage,
                            R.string.Erg_Settings_Clear,
                            R.string.Erg_Settings_Cancel, { _, _ ->
                            // Clear Material History
                            val settings = UniversalApplication.getErgMediator(context).getMaterialHistory(context)
                            // The safe call skips the reset when no material history is returned.
                            // The zone and location clearing below still run.
                            settings?.reset(context)

                            // Clear persisted protective zone location
                            ErgProtectiveZone.clearLocation(context.getSharedPreferences("preferences", Context.MODE_PRIVATE))

                            // Clear Geolocation History
                            UniversalApplication.getMediator(context).getLocationHistory(context).clear()
                        }).show()
                    }
                    SettingsSection.Translation -> {
                        // The language is not changed in the app itself. The user is sent to the
                        // system locale settings screen instead.
                        ContextCompat.startActivity(context, Intent(Settings.ACTION_LOCALE_SETTINGS), null)
                    }
                    SettingsSection.ResetHelp -> {
                        // The help overlays are reset through the ERG settings only after the user
                        // confirms. Cancelling leaves them unchanged.
                        DialogFactory.createYesNoDialog(
                            context,
                            R.string.Erg_Settings_ResetHelp_Confirmation,
                            R.string.Erg_Settings_ResetHelp_ConfirmationMessage,
                            R.string.Erg_Settings_Clear,
                            R.string.Erg_Settings_Cancel, { _, _ ->
                            UniversalApplication.getErgMediator(context).getErgSettings(context).resetOverlays(context)
                        }).show()
                    }
                    else -> throw Exception("Clicked cell is not recognized as a section supported by TextualListItem")
                }
            }
        }
    }
}
