/*
 * Lists the zone's materials as one section of radio rows and records a tap as the zone's selected
 * material. Row count and row content both come from mZone.materials. Each bind recomputes the
 * check state by comparing the row's materialId with that of mZone.selectedMaterial, so no per-row
 * state is kept. A click asks for the old and new rows to be rebound, stores the choice in the
 * zone, and calls showSettings on the context.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R

class SelectMaterialsAdapter(context: Context, private val mZone : ErgProtectiveZone) : SectionAdapter(context) {
    /**
     * This is only set by onClick. Because it starts at 0, the first tap also rebinds row 0, which
     * is harmless since bind reads from the zone.
     */
    private var mLastSelectedMaterialIndex : Int = 0

    override fun getNumRowsInSection(section: Int): Int {
        return mZone.materials.size
    }

    override fun getNumSections(): Int {
        return 1
    }

    override fun getRowViewType(indexPath: IndexPath): Int {
        return 0
    }

    override fun getRowViewTypeCount(): Int {
        return 1
    }

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.material_radio_item, parent, false)
        return MaterialViewHolder(view)
    }

    inner class MaterialViewHolder(materialView: View) : ViewHolder(materialView), View.OnClickListener {
        private val mName: TextView = materialView.findViewById(R.id.materialNameText)
        private val mUn: TextView = materialView.findViewById(R.id.materialUn)
        private val mRadio: RadioButton = materialView.findViewById(R.id.radio_button)

        init {
            materialView.setOnClickListener(this)
        }

        override fun bind(indexPath: IndexPath) {
            // Rows map one to one onto getMaterials().
            val pdmat = mZone.materials[position]
            if (pdmat.isWorstCase) {
                // Worst-case entry.
                mName.text = mContext.getString(R.string.pdmap_use_worst_case_material)
                mUn.visibility = View.GONE
            } else {
                pdmat.material?.apply {
                    mName.text = name
                    // The UN line is made visible only when hasUnNumber is true and unNumber is
                    // non-null.
                    if (hasUnNumber) {
                        unNumber?.apply {
                            mUn.text = mContext.getString(R.string.pdmap_list_un, unNumber)
                            mUn.visibility = View.VISIBLE
                        }
                    } else {
                        mUn.visibility = View.GONE
                    }
                }
            }

            // Update radio buttons.
            val materialId = pdmat.material?.materialId
            // Null ids compare equal: a row with no material is checked when the selection is null
            // or has no material.
            mRadio.isChecked = materialId == mZone.selectedMaterial?.material?.materialId
        }

        /**
         * notifyItemChanged rebinds on a later layout pass, after selectedMaterial is set, so the
         * old row unchecks. The cast of mContext throws unless it is a MapActivity.
         */
        override fun onClick(view: View?) {
            // Uncheck the last radio button
            notifyItemChanged(mLastSelectedMaterialIndex)

            // Check this radio button
            notifyItemChanged(adapterPosition)

            // Store the adapterPosition
            mLastSelectedMaterialIndex = adapterPosition

            // Set selected radio button material.
            mZone.selectedMaterial = mZone.materials[adapterPosition]

            (mContext as MapActivity).showSettings()
        }
    }
}
