/*
 * Binds one row of a settings section to a unit system and lets a tap choose it. The row's index
 * within its section picks the enum constant, so the section must have exactly
 * REQUIRED_NUMBER_OF_ROWS_IN_SECTION rows. A click saves the choice through UniversalApplication,
 * then refreshes the whole adapter so every row is rebound against the saved setting.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.data.UnitSystem.Imperial
import gov.nih.nlm.utility.dataAccess.data.UnitSystem.Metric
import gov.nih.nlm.utility.dataAccess.ext.toLocalString
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication

// Shows one distance unit choice in the ERG settings list.
class DistanceUnitsViewHolder : SectionAdapter.ViewHolder,
                                View.OnClickListener {
    
    private val text: TextView
    private val radioButton: RadioButton
    val context: Context
    private val enclosingAdapter: SectionAdapter
    
    constructor(view: View, context: Context, enclosingAdapter: SectionAdapter) : super(view) {
        text = view.findViewById(R.id.checkedCellText)
        radioButton = view.findViewById(R.id.radio_button)
        this.context = context
        this.enclosingAdapter = enclosingAdapter
    }
    
    override fun bind(indexPath: SectionAdapter.IndexPath) {
    
        itemView.setOnClickListener(this)
    
        // The enum's declaration order maps rows to systems; a row index at or past the constant
        // count would throw.
        val unitSystem = UnitSystem.values()[indexPath.getRowIndex()]
        val prefs: UniversalSettings
        when (unitSystem) {
            Imperial -> {
                prefs = UniversalApplication.getMediator(context).getSettings(context)
                // Checked only when the saved setting matches this row, so rebinding after a click
                // clears the previous choice.
                radioButton.isChecked = (prefs.unitSystem == Imperial)
                text.text = Imperial.toLocalString(context)
            }
            Metric   -> {
                prefs = UniversalApplication.getMediator(context).getSettings(context)
                radioButton.isChecked = (prefs.unitSystem == Metric)
                text.text = Metric.toLocalString(context)
            }
            else     -> {
            }
        }
    }
    
    companion object {
        /**
         * One row per enum constant.
         */
        val REQUIRED_NUMBER_OF_ROWS_IN_SECTION = UnitSystem.values().size
    }
    
    override
    fun onClick(view: View?) {
        // The adapter position is turned back into a section path to recover the row index.
        UniversalApplication.setUnitSystem(context, UnitSystem.values()[enclosingAdapter.getPath(getAdapterPosition()).getRowIndex()])
        enclosingAdapter.notifyDataSetChanged()
    }
}
