/*
 * Loads the prefix multiples linked to a unit through the link table
 * radiation_unit_radiation_unit_multiple. The query joins that table to radiation_unit_multiple on
 * the multiple id and filters on the link table's unit id. Each multiple carries a prefix, an
 * abbreviation and a numeric value.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnit
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitMultiple

/** Reads the prefix multiples (milli, kilo...) each unit may take. */
class RadiationUnitMultipleDAO : AbstractDAO<RadiationUnitMultiple>() {
    override val tableName: String = TABLE_MULTIPLE
    override val pkName: String = COL_ID
    /**
     * The id is qualified with the table name because both joined tables have
     * radiation_unit_multiple_id. The other columns are left bare.
     */
    override val columnNames: Array<String> =
        arrayOf("$TABLE_MULTIPLE.$COL_ID", COL_PREFIX, COL_ABBREVIATION, COL_VALUE)

    /**
     * The value is read as a Double, so a multiple such as a thousandth stays fractional.
     */
    override fun cursorToObject(cursor: Cursor) = RadiationUnitMultiple(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_PREFIX),
        cursor.getNullableString(COL_ABBREVIATION),
        cursor.getDouble(COL_VALUE)
    )

    /** The multiples a unit takes. */
    fun getRadiationUnitMultiplesByUnit(unit: RadiationUnit): List<RadiationUnitMultiple> = find(
        UtilityQueryBuilder(
            "$TABLE_MULTIPLE inner join $TABLE_UNIT_MULTIPLE on $TABLE_MULTIPLE.$COL_ID = $TABLE_UNIT_MULTIPLE.$COL_ID",
            columnNames
        ).addParameter("$TABLE_UNIT_MULTIPLE.${RadiationUnitDAO.COL_ID}", unit.radiationUnitId))

    companion object {
        const val TABLE_MULTIPLE = "radiation_unit_multiple"
        const val TABLE_UNIT_MULTIPLE = "radiation_unit_radiation_unit_multiple"
        const val COL_ID = "radiation_unit_multiple_id"
        const val COL_PREFIX = "prefix"
        const val COL_ABBREVIATION = "abbreviation"
        const val COL_VALUE = "value"
    }
}
