package gov.nih.nlm.wiser.guiLayer.settings

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.guiLayer.util.DialogFactory
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.DistanceUnitsViewHolder
import gov.nih.nlm.wiser.guiLayer.WiserMediator

/**
 * An Adapter Backing for the WISER Settings Fragment
 *
 * @param context Application context using this adapter
 */
internal class WiserSettingsSectionAdapter(val context: Context) : SectionAdapter(context) {

    /** Representative Enum of The View Layout Type */
    private enum class RowViewType {
        RadioButton,
        Text
    }

    /**
     * Representative Enum of the Sections of the Settings Screen
     *
     * @param numberOfRows The number of rows in this section
     * @param rowViewType The type of view shown
     * @param headerResId The header for this section
     * @param footerResId The footer for this section
     */
    private enum class SettingsSection(val numberOfRows: Int, val rowViewType: RowViewType, @StringRes val headerResId: Int? = null, @StringRes val footerResId: Int? = null) {
        /**
         * Declaration order is display order. DistanceUnits has two radio rows, while History and
         * Translation each show one text row.
         */
        DistanceUnits(2, RowViewType.RadioButton, R.string.Settings_UnitSystem_Header, R.string.Settings_UnitSystem_Footer),
        History(1, RowViewType.Text, R.string.Settings_ClearHistory_Header, R.string.Settings_ClearHistory_Footer),
        Translation(1, RowViewType.Text, R.string.Settings_Language_Header, R.string.Settings_Language_Footer_WISER)
    }

    /** Cache of the adjusted sections of settings depending on Preferred Locale */
    private var mCachedAdjustedSettingsSections: List<SettingsSection> = listOf()

    /** The previous locale, if different than the current locale then need to recompute the ajusted sections */
    private var previousLocale: UfLocale? = null

    /**
     * Get the Adjusted Settings Sections
     *
     * There are no unit settings for French Locale so show the remaining groups
     */
    private fun getAdjustedSettingsSections(): List<SettingsSection> {
        // Live compute setting sections and cache
        if(UfLocale.preferred != previousLocale) {
            // Recomputed only when the preferred locale differs from the last one seen. Every
            // section lookup goes through this list, so all section indices shift together.
            // History is section 1 normally and section 0 in French.
            val settingsSections = SettingsSection.values().toMutableList()
            // French has no unit settings, so DistanceUnits is dropped and the remaining sections
            // keep their declared order.
            if(UfLocale.preferred == UfLocale.fr) settingsSections.removeAll { it == SettingsSection.DistanceUnits }
            previousLocale = UfLocale.preferred
            mCachedAdjustedSettingsSections = settingsSections
        }
        return mCachedAdjustedSettingsSections
    }

    /**
     * Get the number of rows in each section
     *
     * @param section Section Number to be described
     * @return The number of rows in that section
     */
    override fun getNumRowsInSection(section: Int): Int {
        // The section must be below getNumSections() for the current locale, or the list lookup
        // throws.
        return getAdjustedSettingsSections()[section].numberOfRows
    }

    /**
     * Get the number of different Sections
     *
     * @return Number of different sections
     */
    override fun getNumSections(): Int {
        return getAdjustedSettingsSections().size
    }

    /**
     * Get the number of different View Types
     *
     * @return Number of different ViewTypes
     */
    override fun getRowViewTypeCount(): Int {
        // Counts only the types still present. The default locale yields RadioButton, Text, Text,
        // so 2. French yields Text, Text, so 1.
        return getAdjustedSettingsSections().map{it.rowViewType}.distinct().size
    }

    /**
     * Get the View Type of a particular cell
     *
     * @param indexPath IndexPath of the view to be supplied
     * @return View Type identifier
     */
    override fun getRowViewType(indexPath: IndexPath): Int {
        // The view type id is the RowViewType ordinal, and createRowView turns it back into the
        // enum with values(), so reordering RowViewType changes every id.
        return getAdjustedSettingsSections()[indexPath.sectionIndex].rowViewType.ordinal
    }

    /**
     * Supply the appropriate RowView for the view type requested
     *
     * @param parent Parent ViewGroup to the created RowView
     * @param viewType ViewType to Inflate the View for
     * @return A newly instantiated ViewHolder of that type
     */
    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (RowViewType.values()[viewType]) {
            RowViewType.RadioButton -> DistanceUnitsViewHolder(mInflater.inflate(R.layout.radio_button_list_item, parent, false), context, this)

            RowViewType.Text -> {
                val view = mInflater.inflate(R.layout.textual_list_item, parent, false)
                TextualListItem(view)
            }
        }
    }

    /**
     * Whether the Section with the given index is to receive a Header or not
     *
     * @param section Section that needs a header response
     * @return Whether a header is needed
     */
    override fun hasSectionHeader(section: Int): Boolean {
        return getAdjustedSettingsSections()[section].headerResId != null
    }

    /**
     * Get the Header Text for the given section
     *
     * @param section Section that needs a header response
     * @return Header Text fot the section
     */
    override fun getSectionHeaderText(section: Int): String? {
        val headerResId = getAdjustedSettingsSections()[section].headerResId
        // A section without a header resource gets null text, which matches hasSectionHeader
        // returning false.
        return if (headerResId != null) context.getString(headerResId) else null
    }

    /**
     * Whether the Section with the given index is to receive a footer or not
     *
     * @param section Section that needs a footer response
     * @return Whether a footer is needed
     */
    override fun hasSectionFooter(section: Int): Boolean {
        return getAdjustedSettingsSections()[section].footerResId != null
    }

    /**
     * Get the Footer Text for the given section
     *
     * @param section Section that needs a footer response
     * @return Footer Text fot the section
     */
    override fun getSectionFooterText(section: Int): String? {
        val footerResId = getAdjustedSettingsSections()[section].footerResId
        return if (footerResId != null) context.getString(footerResId) else null
    }

    /**
     * ViewHolder for a Textual list item (generically intended)
     *
     * Configuration relies on the section alone
     *
     * @param view View to Hold
     */
    private inner class TextualListItem(view: View) : ViewHolder(view), View.OnClickListener {
        private val text: TextView = view.findViewById(R.id.textualCellText)

        override fun bind(indexPath: IndexPath) {
            itemView.setOnClickListener(this)
            // Only History and Translation use the Text type, so any other section here throws.
            text.text = when(getAdjustedSettingsSections()[indexPath.sectionIndex]) {
                SettingsSection.History -> context.getString(R.string.Settings_ClearHistory)

                SettingsSection.Translation -> context.getString(R.string.Settings_Language)

                else -> throw(Exception("Unexpected row number for TextualListItem"))
            }
        }

        override fun onClick(v: View) {
            // The section is resolved from the holder's position at click time, not from the path
            // given to bind.
            val section = getAdjustedSettingsSections()[getPath(adapterPosition).sectionIndex]

            when(section) {
                SettingsSection.History -> {
                    // Clear History
                    DialogFactory.createYesNoDialog(
                        context,
                        R.string.Settings_ClearHistory_Confirmation,
                        R.string.Settings_ClearHistory_WiserConfirmationMessage,
                        R.string.Erg_Settings_Clear,
                        R.string.Erg_Settings_Cancel,
                        { _, _ ->

                            (UniversalApplication.getMediator(context) as? WiserMediator)?.getSubstanceHistory(context)?.reset(context)
                            // The WISER substance history is reset only when the mediator is a
                            // WiserMediator. ERG material history is reset whenever one is
                            // returned.
                            UniversalApplication.getErgMediator(context).getMaterialHistory(context)?.reset(context)

                            // The stored protective zone location and the location history are
                            // cleared too, so no earlier search data remains after a clear.
                            ErgProtectiveZone.clearLocation(context.getSharedPreferences("preferences", Context.MODE_PRIVATE))
                            UniversalApplication.getMediator(context).getLocationHistory(context).clear()

                        }).show()
                }
                // Opens the system language screen, because the displayed language follows the
                // device locale.
                SettingsSection.Translation -> {
                    // Open the system locale settings
                    ContextCompat.startActivity(context, Intent(Settings.ACTION_LOCALE_SETTINGS), null)
                }
                else -> throw(Exception("Clicked cell is not recognized as a section supported by TextualListItem"))
            }
        }
    }
}
