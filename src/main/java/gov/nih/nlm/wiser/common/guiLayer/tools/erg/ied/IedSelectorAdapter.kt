/*
 * Feeds a two-section list of IED standoff entries: high-explosive entries come first, then LPG
 * entries. The order of sections comes from the declaration order of IedSelectorSection. Each
 * section's row count is the size of its list. Every row uses one view type, and its holder binds
 * the matching list item. Tapping a row hands the bound item to IedActivity.showIed.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg

internal class IedSelectorAdapter(context: Context, private val highExplosiveIeds: List<ErgIedStandoffHiExp>, private val lpgIeds: List<ErgIedStandoffLpg>) : SectionAdapter(context) {

    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getNumSections(): Int { return iedSelectorSections.size }
    override fun getNumRowsInSection(section: Int): Int {
        // The section index picks an enum constant by position, so section 0 gives
        // highExplosiveIeds.size and section 1 gives lpgIeds.size.
        return when (iedSelectorSections[section]) {
            IedSelectorAdapter.IedSelectorSection.HighExplosiveIed -> highExplosiveIeds.size
            IedSelectorAdapter.IedSelectorSection.LpgIed -> lpgIeds.size
        }
    }

    override fun hasSectionHeader(section: Int): Boolean { return true }
    override fun getSectionHeaderText(section: Int): String {
        return when (iedSelectorSections[section]) {
            IedSelectorAdapter.IedSelectorSection.HighExplosiveIed -> mContext.getString(R.string.ied_high_explosives_header)
            IedSelectorAdapter.IedSelectorSection.LpgIed -> mContext.getString(R.string.ied_lpg_header)
        }
    }

    override fun getRowViewTypeCount(): Int { return iedSelectorRowViewTypes.size }
    /**
     * Every row returns the ordinal of the single constant, 0, so one holder layout serves both
     * sections.
     */
    override fun getRowViewType(indexPath: IndexPath): Int { return IedSelectorRowViewType.ied.ordinal }

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = inflater.inflate(R.layout.ied_selector_item, parent, false)
        return IedViewHolder(view)
    }

    private enum class IedSelectorSection { HighExplosiveIed, LpgIed }

    private enum class IedSelectorRowViewType { ied }

    private inner class IedViewHolder internal constructor(view: View) : ViewHolder(view), View.OnClickListener {
        /**
         * Keeps the item bound last so that onClick knows what to open; it stays null until bind
         * runs.
         */
        private var ied: ErgIed? = null
        internal val descriptionView: TextView = itemView.findViewById(R.id.description)

        private fun setIed(value: ErgIed?) {
            ied = value
            descriptionView.text = value?.threatDescription
        }

        override fun bind(indexPath: IndexPath) {
            // The listener is set on each bind, and the holder acts as the listener for whatever
            // item it currently shows.
            itemView.setOnClickListener(this)

            // The literal 0 and 1 must follow the declaration order of IedSelectorSection; if the
            // enum is reordered, rows would show the other list. Any other section index throws an
            // Error.
            val ied = when (indexPath.sectionIndex) {
                0 -> highExplosiveIeds[indexPath.rowIndex]
                1 -> lpgIeds[indexPath.rowIndex]
                else -> throw Error("Unexpected index path")
            }

            setIed(ied)
        }

        /**
         * Does nothing if the context is not an IedActivity or if no item has been bound.
         */
        override fun onClick(view: View?) {
            (mContext as? IedActivity)?.let { activity ->
                ied?.let { ied -> activity.showIed(ied, true) }
            }
        }
    }

    companion object {
        /**
         * The values() arrays are cached once; their length gives the section count and the view
         * type count.
         */
        private val iedSelectorSections = IedSelectorAdapter.IedSelectorSection.values()
        private val iedSelectorRowViewTypes = IedSelectorAdapter.IedSelectorRowViewType.values()
    }
}
