/*
 * Shows the spill-detail choices for an ERG protective zone as a sectioned list of radio rows, and
 * writes each tap back into the zone. Section 0 always lists spill sizes. When the zone's spill
 * size is large and its distance has Table 3 data, container-type and wind-speed sections follow,
 * then a footer-only hint section. refreshSections rebuilds this layout when the zone notifies its
 * observers, but only if the spill size differs from the last one it handled. The view holder's
 * bind and onClick keep the remembered selected positions current, so only the old and new radio
 * rows are redrawn.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.utility.dataAccess.ext.toLocalString
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistance
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

import java.util.Observable
import java.util.Observer

class SpillDetailsAdapter(context: Context,
                          private val mZone: ErgProtectiveZone)

    : SectionAdapter(context), Observer {

    /**
     * Distance data that the row counts read from; it is replaced from mZone.distance only when
     * refreshSections sees a new spill size.
     */
    private lateinit var dataSource: ProtectiveDistance


    /**
     * Spill size handled by the last layout rebuild; it starts null so the first refreshSections
     * always builds the layout.
     */
    private var lastSelectedSpillSize: TiipadOptions.SpillSize? = null

    /**
     * Flat adapter positions of the checked row in each section, recorded during bind and click so
     * the next tap can redraw the row that loses its check; each is 0 until a matching row has
     * been bound.
     */
    private var lastSelectedContainerTypePos: Int = 0
    private var lastSelectedSpillSizePos: Int = 0
    private var lastSelectedWindSpeedPos: Int = 0

    /**
     * Section indexes, where NO_POS (-1) marks an absent section; no real section index is
     * negative, so -1 matches no when branch.
     */
    private var spillSizeSectionPos = SPILL_SIZE_SECTION_POS
    private var containerTypeSectionPos = NO_POS
    private var windSpeedSectionPos = NO_POS

    /**
     * Footer-only section that holds the spill-size hint; it is placed after the other sections.
     */
    private var helpDocSectionPos = NO_POS

    /**
     * Total sections reported to the base adapter: 2 for the basic layout and 4 when the Table 3
     * sections are shown.
     */
    private var numSpillSections = DEFAULT_NUM_SECTIONS
    /**
     * Runs after the field initializers above, so the section positions are set before
     * refreshSections reads them; mZone.distance must be non-null here.
     */
    init {
        dataSource = mZone.distance!!
        refreshSections()
        mZone.addObserver(this)
    }

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View = mInflater.inflate(R.layout.spill_details_list_item, parent, false)
        return SpillDetailsViewHolder(view)
    }

    /**
     * Called by the zone when it notifies observers, and directly by the fragment on resume; the
     * rebuild acts only on a spill-size change.
     */
    override fun update(o: Observable?, arg: Any?) {
        refreshSections()
    }

    /**
     * The hint section and any unknown section have no rows, so they render only their header or
     * footer.
     */
    override fun getNumRowsInSection(section: Int): Int {
        return when (section) {
            spillSizeSectionPos -> TiipadOptions.SpillSize.values().size
            containerTypeSectionPos -> dataSource.table3ContainerArr?.size ?: 0
            windSpeedSectionPos -> Table3Options.WindSpeed.values().size
            else -> 0
        }
    }

    override fun getNumSections(): Int = numSpillSections

    override fun getSectionHeaderText(section: Int): String {
        return when(section) {
            spillSizeSectionPos -> {
                mContext.getString(R.string.pdmap_alert_spillsize)
            }
            containerTypeSectionPos -> {
                mContext.getString(R.string.pdmap_alert_containertype)
            }
            windSpeedSectionPos -> {
                mContext.getString(R.string.pdmap_alert_windspeed)
            }
            else -> super.getSectionHeaderText(section)
        }
    }

    override fun hasSectionHeader(section: Int): Boolean {
        return when (section) {
            spillSizeSectionPos -> true
            containerTypeSectionPos -> true
            windSpeedSectionPos -> true
            else -> super.hasSectionHeader(section)
        }
    }

    override fun getSectionFooterText(section: Int): String {
        return when(section) {
            helpDocSectionPos -> {
                mContext.getString(R.string.pdmap_spill_size_hint)
            }
            else -> {
                super.getSectionFooterText(section)
            }
        }
    }

    override fun hasSectionFooter(section: Int): Boolean {
        return when (section) {
            helpDocSectionPos -> true
            else -> super.hasSectionFooter(section)
        }
    }

    private fun refreshSections() {
        // Skips everything while the spill size is unchanged, so other zone changes, such as a new
        // container type or wind speed, keep the current layout.
        if (lastSelectedSpillSize != mZone.spillSize) {
            // Remove stale sections
            if (containerTypeSectionPos != NO_POS) {
                // Reads the old data source before it is replaced below, so the removal matches
                // the earlier insertion of sections 1 and 2, a count of 3 - 1 = 2.
                if (dataSource.isTable3DataAvailable) {
                    // Removing a stale data set
                    notifySectionRangeRemoved(containerTypeSectionPos,
                        MAX_POSSIBLE_SECTION_COUNT - containerTypeSectionPos)
                }
            }
            // Make all new mappings.
            dataSource = mZone.distance!!

            // Example: a small spill leaves this at 1, so the hint is section 1 and the total is
            // 2; a large spill with Table 3 data sets it to 3, so the hint is section 3 and the
            // total is 4.
            var tempSectionCount = 1
            containerTypeSectionPos = NO_POS
            windSpeedSectionPos = NO_POS
            helpDocSectionPos = NO_POS
            numSpillSections = DEFAULT_NUM_SECTIONS

            if (mZone.spillSize == TiipadOptions.SpillSize.large && dataSource.isTable3DataAvailable) {
                containerTypeSectionPos = 1

                windSpeedSectionPos = 2

                val footerSectionCount = 1

                tempSectionCount = MAX_POSSIBLE_SECTION_COUNT

                // Should start insertions from position 1. 0 is reserved for spill size factor.
                notifySectionRangeInserted(1, MAX_POSSIBLE_SECTION_COUNT - footerSectionCount)
            }
            helpDocSectionPos = tempSectionCount

            // Store this as total count
            numSpillSections = tempSectionCount + 1

            lastSelectedSpillSize = mZone.spillSize
        }
    }

    /**
     * Every row uses the single radio-row layout.
     */
    override fun getRowViewType(indexPath: IndexPath): Int  = SPILL_DETAILS_TYPE
    override fun getRowViewTypeCount(): Int= SPILL_VIEW_TYPE_COUNT

    inner class SpillDetailsViewHolder(spillDetailsView: View)
        : ViewHolder(spillDetailsView), View.OnClickListener {

        val title: TextView = spillDetailsView.findViewById(R.id.spill_detail_title)
        val radio: RadioButton = spillDetailsView.findViewById(R.id.spill_detail_radio)
        init {
            spillDetailsView.setOnClickListener(this)
        }

        /**
         * Stores the tapped value in the zone, then redraws the previously checked row and this
         * row so the radio check moves; the remembered position is updated between the two
         * redraws.
         */
        override fun onClick(v: View) {
            val indexPath = getPath(adapterPosition)
            val sectionIndex = indexPath.sectionIndex
            if (sectionIndex == spillSizeSectionPos) {
                // Spill size tapped event
                mZone.spillSize = TiipadOptions.SpillSize.values()[indexPath.rowIndex]
                notifyItemChanged(lastSelectedSpillSizePos)

                lastSelectedSpillSizePos = adapterPosition
            } else if (sectionIndex == containerTypeSectionPos) {
                // Container type tapped
                mZone.containerType = mZone.distance!!.table3ContainerArr?.get(indexPath.rowIndex)
                notifyItemChanged(lastSelectedContainerTypePos)
                lastSelectedContainerTypePos = adapterPosition
            } else if (sectionIndex == windSpeedSectionPos) {
                // Wind speed tapped
                mZone.windSpeed = Table3Options.WindSpeed.values()[indexPath.rowIndex]
                notifyItemChanged(lastSelectedWindSpeedPos)
                lastSelectedWindSpeedPos = adapterPosition
            }
            notifyItemChanged(adapterPosition)
        }

        override fun bind(indexPath: IndexPath) {
            val sectionIndex = indexPath.sectionIndex
            if (sectionIndex == spillSizeSectionPos) {
                bindSpillSizeItem(indexPath)
            } else if (sectionIndex == containerTypeSectionPos) {
                bindContainerTypeItem(indexPath)
            } else if (sectionIndex == windSpeedSectionPos) {
                bindWindSpeedItem(indexPath)
            }
        }

        /**
         * Besides drawing the row, records its adapter position as the spill-size selection when
         * it matches the zone, so a later tap can clear it.
         */
        private fun bindSpillSizeItem(indexPath: IndexPath) {
            val spillSize = TiipadOptions.SpillSize.values()[indexPath.rowIndex]
            if (spillSize == mZone.spillSize) {
                lastSelectedSpillSizePos = adapterPosition
            }
            title.text = spillSize.toLocalString(mContext)
            radio.isChecked = spillSize == mZone.spillSize
        }

        private fun bindContainerTypeItem(indexPath: IndexPath) {
            val containerType = mZone.distance!!.table3ContainerArr?.get(indexPath.rowIndex)
            if (containerType == mZone.containerType) {
                lastSelectedContainerTypePos = adapterPosition
            }
            title.text = containerType?.name
            radio.isChecked = containerType == mZone.containerType
        }

        private fun bindWindSpeedItem(indexPath: IndexPath) {
            val windSpeed = Table3Options.WindSpeed.values()[indexPath.rowIndex]
            if (windSpeed == mZone.windSpeed) {
                lastSelectedWindSpeedPos = adapterPosition
            }
            title.text = windSpeed.toLocalString(mContext)
            radio.isChecked = windSpeed == mZone.windSpeed
        }
    }

    companion object {
        private const val NO_POS = -1

        private const val SPILL_SIZE_SECTION_POS = 0
        private const val DEFAULT_NUM_SECTIONS = 1
        /**
         * Counts the spill size, container type and wind speed sections, which come before the
         * hint section.
         */
        private const val MAX_POSSIBLE_SECTION_COUNT = 3

        private const val SPILL_DETAILS_TYPE = 0
        private const val SPILL_VIEW_TYPE_COUNT = 1
    }
}
