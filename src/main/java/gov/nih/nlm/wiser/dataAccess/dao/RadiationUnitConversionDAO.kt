/*
 * Loads unit conversion rows and turns each row's source and destination unit ids into
 * RadiationUnit objects through a RadiationUnitDAO, so every row read adds two unit lookups.
 * getRadiationUnitConversions finds the rows that touch one unit from either side. The caller must
 * tell from each conversion's source and destination which way it runs.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnit
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitConversion

/**
 * Reads the conversions between radiation units: destination = source x factor, times the
 * quality factor where one is used.
 */
class RadiationUnitConversionDAO : AbstractDAO<RadiationUnitConversion>() {
    override val tableName: String = "radiation_unit_conversion"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_SOURCE_ID, COL_DESTINATION_ID, COL_FACTOR, COL_USE_QUALITY_FACTOR)

    override fun cursorToObject(cursor: Cursor): RadiationUnitConversion {
        // A new unit DAO is made for each row. The units it returns carry only id, name and
        // abbreviation.
        val unitDao = RadiationUnitDAO()
        return RadiationUnitConversion(
            cursor.getInt(COL_ID),
            unitDao.retrieve(cursor.getInt(COL_SOURCE_ID)),
            unitDao.retrieve(cursor.getInt(COL_DESTINATION_ID)),
            cursor.getDouble(COL_FACTOR),
            cursor.getBoolean(COL_USE_QUALITY_FACTOR)
        )
    }

    /** The conversions that have the unit as source or as destination. */
    fun getRadiationUnitConversions(unit: RadiationUnit): List<RadiationUnitConversion> {
        // Both placeholders bind the same id as text. For example, unit 3 gives the arguments "3"
        // and "3", which match rows where 3 is either the source or the destination.
        val id = unit.radiationUnitId.toString()
        return find(UtilityQueryBuilder(tableName, columnNames,
            "$COL_SOURCE_ID = ? OR $COL_DESTINATION_ID = ?", arrayOf(id, id)))
    }

    companion object {
        const val COL_ID = "radiation_unit_conversion_id"
        const val COL_SOURCE_ID = "source_radiation_unit_id"
        const val COL_DESTINATION_ID = "destination_radiation_unit_id"
        const val COL_FACTOR = "conversion_factor"
        const val COL_USE_QUALITY_FACTOR = "use_quality_factor"
    }
}
