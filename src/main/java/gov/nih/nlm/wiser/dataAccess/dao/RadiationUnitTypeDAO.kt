/*
 * Maps radiation_unit_type rows to id and name pairs and lists them all by display_order. The type
 * id column name is shared with RadiationUnitDAO, which filters units by it.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitType

/** Reads the kinds of radiation quantity (activity, dose...) the converter offers. */
class RadiationUnitTypeDAO : AbstractDAO<RadiationUnitType>() {
    override val tableName: String = "radiation_unit_type"
    override val pkName: String = COL_ID
    /**
     * display_order sorts the list but is not read into the type.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME)

    override fun cursorToObject(cursor: Cursor) =
        RadiationUnitType(cursor.getInt(COL_ID), cursor.getNullableString(COL_NAME))

    /** All types in display order. */
    fun GetRadiationUnitTypes(): List<RadiationUnitType> =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    companion object {
        // Public so other DAOs can filter on the same column name.
        const val COL_ID = "radiation_unit_type_id"
        const val COL_NAME = "name"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
