/*
 * Binds ErgMaterial objects to list rows. setMaterials swaps the data through
 * DefaultListAdapter.setObjList, which notifies the list view. getView reuses a recycled row when
 * it is given one, or else inflates a new row, and fills its three text fields.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter

/**
 * Rows of ERG materials: the identifier searched by, the material name under a UN number
 * identifier, and the guide page.
 */
open class MaterialListAdapter(context: Context?, materials: List<ErgMaterial>?) :
    DefaultListAdapter<ErgMaterial>(context, materials) {

    fun setMaterials(materials: List<ErgMaterial>?) {
        setObjList(materials)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val material = getItem(position)
        // A recycled row still holds the previous material's values, so every field and the
        // visibility are set again below.
        val view = convertView ?: inflater.inflate(R.layout.material_list_item, parent, false)
        view.findViewById<TextView>(R.id.materialIdentifier).text = material.identifier
        view.findViewById<TextView>(R.id.materialName).apply {
            text = material.name
            // Visibility is set in both branches so that a recycled row hidden for another
            // identifier type shows the name again for a UN number.
            visibility = if (material.identifierType == ErgMaterial.MatIdentifierType.Unna) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.materialGuide).text =
            context.getString(R.string.Erg_Guide, material.guidePageNum)
        return view
    }
}
