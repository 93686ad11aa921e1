package gov.nih.nlm.wiser.common.dataAccess.data

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UnitSystem

/** Something whose protective distances can be drawn on the map: its ERG materials, or its own distance. */
interface Mappable {
    val materialList: List<ErgMaterial>

    /** The distance this mappable sets itself, or null to take it from the materials. */
    fun getOverriddenDistance(
        context: Context,
        tiipadOptions: TiipadOptions,
        t3Options: Table3Options?,
        unitSystem: UnitSystem
    ): ProtectiveDistance?
}
