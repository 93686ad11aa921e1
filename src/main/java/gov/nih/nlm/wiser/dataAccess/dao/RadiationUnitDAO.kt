/*
 * Maps radiation_unit rows to units with id, name and abbreviation. Retrieve by id serves
 * RadiationUnitConversionDAO, and getRadiationUnitsByType lists one type's units by display_order.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnit
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitType

/** Reads the radiation units, each belonging to one unit type. */
class RadiationUnitDAO : AbstractDAO<RadiationUnit>() {
    override val tableName: String = "radiation_unit"
    override val pkName: String = COL_ID
    /**
     * The unit's type id is filtered on but not selected, so a RadiationUnit does not carry its
     * type.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME, COL_ABBREVIATION)

    override fun cursorToObject(cursor: Cursor) = RadiationUnit(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getNullableString(COL_ABBREVIATION)
    )

    /** The units of a type, in display order. */
    fun getRadiationUnitsByType(type: RadiationUnitType): List<RadiationUnit> = find(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(RadiationUnitTypeDAO.COL_ID, type.radiationUnitTypeId)
            .apply { sortOrder = COL_DISPLAY_ORDER })

    /**
     * COL_ID is also the column RadiationUnitMultipleDAO filters on in
     * radiation_unit_radiation_unit_multiple.
     */
    companion object {
        const val COL_ID = "radiation_unit_id"
        const val COL_NAME = "name"
        const val COL_ABBREVIATION = "abbreviation"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
