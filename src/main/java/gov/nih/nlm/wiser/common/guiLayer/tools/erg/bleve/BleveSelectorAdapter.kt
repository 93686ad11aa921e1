/*
 * Shows a single-section list with one row per Bleve in the given list, each showing its capacity
 * text from BleveFormatter. Rows are built from one layout and bound by row index into the list.
 * Tapping a row asks the hosting BleveActivity to show that Bleve's data and adds it to the back
 * stack. Taps do nothing when the context is not a BleveActivity.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve
import gov.nih.nlm.wiser.common.logic.formatters.BleveFormatter

internal class
BleveSelectorAdapter (context: Context, private val bleves: List<Bleve>) : SectionAdapter(context) {

    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val formatter = BleveFormatter()

    override fun getNumSections(): Int = 1

    override fun getNumRowsInSection(section: Int): Int = bleves.size

    override fun getRowViewTypeCount(): Int = 1

    override fun getRowViewType(indexPath: IndexPath): Int = 0

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(
            R.layout.bleve_capacities_list_item,
            parent, false
        )
        return BleveViewHolder(view)
    }

    private inner class BleveViewHolder constructor(itemView: View) : SectionAdapter.ViewHolder(itemView),
        View.OnClickListener {

        val capacityView: TextView = itemView.findViewById(R.id.text)

        /**
         * The BLEVE that is rendered by this view holder.
         */
        private var bleve: Bleve? = null
            set(value) {
                field = value
                // Setting the bleve also refreshes the label and clears it for null, so bind only
                // needs to assign it.
                capacityView.text = when (value) {
                    null -> null
                    else -> formatter.capacity(mContext, value)
                }
            }

        override fun bind(indexPath: IndexPath) {
            itemView.setOnClickListener(this)

            when (indexPath.sectionIndex) {
                // Only section 0 exists because getNumSections returns 1; any other section index
                // is treated as an error.
                0 -> bleve = bleves[indexPath.rowIndex]

                else -> throw Error("Unexpected index path")
            }
        }

        override fun onClick(view: View?) {
            // Copied to a local so the smart cast to BleveActivity holds for the call below.
            val mContext = mContext
            if (mContext is BleveActivity) {
                bleve?.also { bleve ->
                    mContext.showBleve(bleve, true)
                }
            }
        }
    }
}
