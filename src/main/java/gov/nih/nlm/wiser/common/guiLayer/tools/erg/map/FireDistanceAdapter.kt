/*
 * Shows one section of radio-button rows, one per FireDistanceDisplayOptions value, and keeps the
 * checked row in step with the shared zone's shouldDisplayFireDistances. A tap writes the chosen
 * value into the zone, redraws the previously checked row and the tapped row, and then calls
 * onFireClickListener.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import gov.nih.nlm.utility.dataAccess.ext.toLocalString
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R

class FireDistanceAdapter(context: Context, private val mZone: ErgProtectiveZone) : SectionAdapter(context) {
    /**
     * Adapter position of the row that is currently checked. bind sets it when it draws the
     * checked row, and onClick uses it to redraw the old row so its radio clears. It starts at 0
     * until a checked row is bound.
     */
    private var lastSelectedFireDistanceDisplayOptionsRow: Int = 0

    override fun getNumSections(): Int {
        return 1
    }

    override fun getNumRowsInSection(section: Int): Int {
        return FireDistanceDisplayOptions.values().size
    }

    override fun getRowViewType(indexPath: IndexPath): Int {
        return 0
    }

    override fun getRowViewTypeCount(): Int {
        return 1
    }

    override fun createRowView(parent: ViewGroup, viewType: Int): FireDistanceAnswerViewHolder {
        val fireDistanceAnswerView = mInflater.inflate(R.layout.radio_button_row, parent, false)
        return FireDistanceAnswerViewHolder(fireDistanceAnswerView)
    }

    var onFireClickListener: (()->Unit)? = null

    inner class FireDistanceAnswerViewHolder(fireDistanceAnswerView: View) :
        SectionAdapter.ViewHolder(fireDistanceAnswerView), View.OnClickListener {
        val title: TextView = fireDistanceAnswerView.findViewById(R.id.radio_title)
        val radioButton: RadioButton = fireDistanceAnswerView.findViewById(R.id.radio_button)

        init {
            fireDistanceAnswerView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The row index is used as the enum ordinal, so tapping row 2 selects
            // FireDistanceDisplayOptions.values()[2].
            mZone.shouldDisplayFireDistances = FireDistanceDisplayOptions.values()[getPath(adapterPosition).rowIndex]
            // The old row must be refreshed before the next line overwrites its position, or its
            // radio button would stay checked.
            notifyItemChanged(lastSelectedFireDistanceDisplayOptionsRow)
            lastSelectedFireDistanceDisplayOptionsRow = adapterPosition
            notifyItemChanged(adapterPosition)
            // Called only after the zone has been updated, so the listener sees the new value.
            onFireClickListener?.invoke()
        }

        override fun bind(indexPath: IndexPath) {
            val rowValue = FireDistanceDisplayOptions.values()[indexPath.rowIndex]
            title.text = rowValue.toLocalString(mContext)
            // The checked state comes from the zone rather than from the view, so a recycled row
            // shows the current choice.
            radioButton.isChecked = rowValue == mZone.shouldDisplayFireDistances

            if (radioButton.isChecked) {
                lastSelectedFireDistanceDisplayOptionsRow = adapterPosition
            }
        }
    }
}
