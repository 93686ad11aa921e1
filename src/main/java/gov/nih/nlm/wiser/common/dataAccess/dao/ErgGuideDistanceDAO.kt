/*
 * Reads a guide page's distances from the distance table joined to units through the isolation
 * unit, so a filter on units.units_system_id picks the row in the wanted system. findByGuidePage
 * filters on guide number and system and returns a single row. Columns that may be SQL NULL stay
 * null: the optional distances, their unit ids and the two yes/no flags. The private cursor
 * extensions read those columns.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableDouble
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuideDistance

/**
 * Data Access Object for the [ErgGuideDistance] at the top of each guide page. A guide has one row
 * per unit system; the system is the one of the row's isolation unit.
 */
class ErgGuideDistanceDAO : AbstractDAO<ErgGuideDistance>() {
    companion object {
        private const val TABLE = "erg_guide_distance"
        private const val COL_ID = "erg_guide_distance_id"

        private val COLUMNS = arrayOf(COL_ID, "guide_number", "primary_isolation_distance", "solid_isolation_distance",
            "isolation_units_id", "evacuation_distance", "evacuation_units_id", "evacuation_is_downwind",
            "evacuation_is_for_large_spill", "fire_isolation_distance", "fire_isolation_units_id",
            "fire_evacuation_distance", "fire_evacuation_units_id", "erg_guide_distance_sentence_id", "units_system_id")
    }

    /**
     * Only isolation_units_id is joined, so the row's system comes from the isolation unit; the
     * evacuation and fire units are read as stored.
     */
    override val tableName: String = "$TABLE inner join units on $TABLE.isolation_units_id = units.units_id"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor) = ErgGuideDistance(
        cursor.getInt(COL_ID), cursor.getInt("guide_number"), cursor.getDouble("primary_isolation_distance"),
        cursor.getNullableDouble("solid_isolation_distance"), UfUnit.getUnit(cursor.getInt("isolation_units_id")),
        cursor.getNullableDouble("evacuation_distance"), cursor.nullableUnit("evacuation_units_id"),
        cursor.nullableBoolean("evacuation_is_downwind"), cursor.nullableBoolean("evacuation_is_for_large_spill"),
        cursor.getNullableDouble("fire_isolation_distance"), cursor.nullableUnit("fire_isolation_units_id"),
        cursor.getNullableDouble("fire_evacuation_distance"), cursor.nullableUnit("fire_evacuation_units_id"),
        cursor.getNullableInt("erg_guide_distance_sentence_id"),
        UnitSystem.values().first { it.dbId == cursor.getInt("units_system_id") }
    )

    /**
     * Null for a NULL column, otherwise the UfUnit with that id.
     */
    private fun Cursor.nullableUnit(column: String) = getNullableInt(column)?.let { UfUnit.getUnit(it) }

    /**
     * Looks up the column index and returns null for SQL NULL; any other value counts as true only
     * when positive, so 1 gives true and 0 gives false.
     */
    private fun Cursor.nullableBoolean(column: String) =
        getColumnIndex(column).let { if (isNull(it)) null else getInt(it) > 0 }

    /** The distances of a guide page in the unit system, or null when the guide has none. */
    fun findByGuidePage(guideNumber: Int, unitSystem: UnitSystem): ErgGuideDistance? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter("guide_number", guideNumber)
            .addParameter("units.units_system_id", unitSystem.dbId))
}
