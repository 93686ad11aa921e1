package gov.nih.nlm.wiser.common.dataAccess.data

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.elementsEqual
import gov.nih.nlm.wiser.common.R

/**
 * One Table 3 entry: the container distances shared by one or more materials, and a [description]
 * naming those materials.
 */
class ErgTable3FormatGroup(val table3Info: List<ErgTable3Distance>, val description: String) {
    companion object {
        /** Materials whose Table 3 distances are the same go into one group, in material order. */
        fun combineIntoGroups(
            context: Context,
            materials: List<ErgMaterial>,
            unitSystem: UnitSystem
        ): List<ErgTable3FormatGroup>? {
            val groups = mutableListOf<Pair<List<ErgTable3Distance>, MutableList<ErgMaterial>>>()
            for (material in materials.filter { it.hasTable3Data(unitSystem) }) {
                val info = material.table3Distances(unitSystem)
                groups.find { it.first.elementsEqual(info) { a, b -> a.distanceEquals(b) } }?.second?.add(material)
                    ?: groups.add(info to mutableListOf(material))
            }
            val separator = context.getString(R.string.Erg_Tiipad_CombinedNameSeparator)
            return groups.map { (info, members) -> ErgTable3FormatGroup(info, members.joinToString(separator) { it.name }) }
        }
    }
}
