/*
 * Reads Table 1 distances from the distance table joined to units through the isolation unit,
 * filtered by material id and unit system. find returns all of a material's rows in one system
 * ordered by id. retrieve picks one row by the water-reactive flag: 1 for a water spill and 0 for
 * land. Rows are built with the caller's material and system because the generic cursorToObject
 * throws. The class is open, and its table and key column names are public constants.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableDouble
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistance
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistanceNote
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

/**
 * Data Access Object for [ErgTiipadDistance] objects (Table 1). A row's id is repeated once per
 * unit system; the system is the one of the row's isolation unit.
 */
open class ErgTiipadDistanceDAO : AbstractDAO<ErgTiipadDistance>() {
    companion object {
        const val TABLE_ERG_TIIPAD_DISTANCE = "erg_tiipad_distance"
        const val COL_TIIPAD_DIST_ID = "erg_tiipad_distance_id"
        /**
         * Reuses the material DAO's names, so both DAOs refer to the same table and id column.
         */
        const val TABLE_ERG_MATERIAL = ErgMaterialDAO.TABLE_ERG_MATERIAL
        const val COL_ERG_MATERIAL_ID = ErgMaterialDAO.COL_ERG_MATERIAL_ID

        private const val COL_IS_WATER_REACTIVE = "is_water_reactive"
        private const val COL_ISOLATION_UNITS_ID = "isolation_units_id"
        private const val COL_PROTECTION_UNITS_ID = "protection_units_id"
        private const val COL_NOTE_ID = "erg_tiipad_distance_note_id"

        private const val TABLES = """$TABLE_ERG_TIIPAD_DISTANCE
    inner join units on $TABLE_ERG_TIIPAD_DISTANCE.$COL_ISOLATION_UNITS_ID = units.units_id"""

        /**
         * Only is_water_reactive carries its table name here; retrieve filters on the same
         * qualified name.
         */
        private val COLUMNS = arrayOf(COL_TIIPAD_DIST_ID, "small_isolation", "small_protection_day",
            "small_protection_night", "large_isolation", "large_protection_day", "large_protection_day_suffix",
            "large_protection_night", "large_protection_night_suffix", "$TABLE_ERG_TIIPAD_DISTANCE.$COL_IS_WATER_REACTIVE",
            COL_ISOLATION_UNITS_ID, COL_PROTECTION_UNITS_ID, COL_NOTE_ID)
    }

    /**
     * Queries in this class pass the joined TABLES to their builder, not this bare table name.
     */
    override val tableName: String = TABLE_ERG_TIIPAD_DISTANCE
    override val pkName: String = COL_TIIPAD_DIST_ID
    override val columnNames: Array<String> = COLUMNS

    /** A distance needs its material and unit system, which the cursor does not hold. */
    override fun cursorToObject(cursor: Cursor): ErgTiipadDistance =
        throw UnsupportedOperationException("Use material-specific methods to retrieve TIIPAD distances")

    /**
     * The small-spill values are required doubles, while the large-spill values and their suffixes
     * may be null. A note id, when present, is resolved through ErgTiipadDistanceNote.retrieve,
     * one lookup per row.
     */
    private fun cursorToObject(cursor: Cursor, material: ErgMaterial, unitSystem: UnitSystem) = ErgTiipadDistance(
        cursor.getInt(COL_TIIPAD_DIST_ID), material, cursor.getDouble("small_isolation"),
        cursor.getDouble("small_protection_day"), cursor.getDouble("small_protection_night"),
        cursor.getNullableDouble("large_isolation"), cursor.getNullableDouble("large_protection_day"),
        cursor.getNullableString("large_protection_day_suffix"), cursor.getNullableDouble("large_protection_night"),
        cursor.getNullableString("large_protection_night_suffix"), cursor.getBoolean(COL_IS_WATER_REACTIVE),
        UfUnit.getUnit(cursor.getInt(COL_ISOLATION_UNITS_ID)), UfUnit.getUnit(cursor.getInt(COL_PROTECTION_UNITS_ID)),
        unitSystem, cursor.getNullableInt(COL_NOTE_ID)?.let { ErgTiipadDistanceNote.retrieve(it) }
    )

    /**
     * Shared by find and retrieve; the unit-system filter relies on the units join in TABLES.
     */
    private fun query(material: ErgMaterial, unitSystem: UnitSystem) = UtilityQueryBuilder(TABLES, COLUMNS)
        .addParameter(COL_ERG_MATERIAL_ID, material.materialId)
        .addParameter("units.units_system_id", unitSystem.dbId)

    /** The material's rows (land, and water when it reacts with water) in the unit system. */
    fun find(material: ErgMaterial, unitSystem: UnitSystem): List<ErgTiipadDistance> =
        find(query(material, unitSystem).apply { sortOrder = COL_TIIPAD_DIST_ID }) {
            // Maps each row with the caller's material and system, never through the throwing
            // override.
            cursorToObject(it, material, unitSystem)
        }

    /** The material's row for a spill on land or in water, or null. */
    fun retrieve(
        material: ErgMaterial,
        whereSpilled: TiipadOptions.WhereSpilled,
        unitSystem: UnitSystem
    ): ErgTiipadDistance? = retrieve(
        query(material, unitSystem).addParameter(
            "$TABLE_ERG_TIIPAD_DISTANCE.$COL_IS_WATER_REACTIVE",
            if (whereSpilled == TiipadOptions.WhereSpilled.water) 1 else 0
        )
    ) { cursorToObject(it, material, unitSystem) }
}
