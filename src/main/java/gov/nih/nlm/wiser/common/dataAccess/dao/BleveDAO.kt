/*
 * Reads BLEVE tank rows joined to the units table, so every query can be limited to the unit
 * system of the row's capacity unit. A lookup by capacity always matches against the Imperial rows
 * and then fetches the row with the same id in the requested system. Callers therefore give the
 * capacity in Imperial units, whatever system they show. findAll lists one system's tanks sorted
 * by capacity.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve

/**
 * Data Access Object for [Bleve] rows, one per tank capacity and unit system (the id is shared by
 * the systems; a row's system is the one of its capacity unit).
 */
class BleveDAO : AbstractDAO<Bleve>() {
    companion object {
        private const val TABLE = "erg_bleve"
        private const val COL_ID = "erg_bleve_id"
        private const val COL_CAPACITY = "capacity"
        /**
         * The join exposes units.units_system_id, the column query filters on; tableName is set to
         * this same joined expression.
         */
        private const val TABLES = "$TABLE inner join units on $TABLE.capacity_units_id = units.units_id"

        private val COLUMNS = arrayOf(COL_ID, COL_CAPACITY, "diameter", "length", "propane_mass",
            "min_time_to_failure", "approx_time_to_empty", "fireball_radius", "emergency_response_distance",
            "min_evacuation_distance", "preferred_evacuation_distance", "cooling_water_flow_rate",
            "capacity_units_id", "distance_units_id", "mass_units_id", "time_units_id", "flow_rate_units_id")
    }

    override val tableName: String = TABLES
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = COLUMNS

    /**
     * Reads every column by name, so the order of COLUMNS does not matter here; the five unit id
     * columns become UfUnit values through UfUnit.getUnit.
     */
    override fun cursorToObject(cursor: Cursor) = Bleve(
        cursor.getInt(COL_ID), cursor.getDouble(COL_CAPACITY), cursor.getDouble("diameter"),
        cursor.getDouble("length"), cursor.getDouble("propane_mass"), cursor.getDouble("min_time_to_failure"),
        cursor.getDouble("approx_time_to_empty"), cursor.getDouble("fireball_radius"),
        cursor.getDouble("emergency_response_distance"), cursor.getDouble("min_evacuation_distance"),
        cursor.getDouble("preferred_evacuation_distance"), cursor.getDouble("cooling_water_flow_rate"),
        UfUnit.getUnit(cursor.getInt("capacity_units_id")), UfUnit.getUnit(cursor.getInt("distance_units_id")),
        UfUnit.getUnit(cursor.getInt("mass_units_id")), UfUnit.getUnit(cursor.getInt("time_units_id")),
        UfUnit.getUnit(cursor.getInt("flow_rate_units_id"))
    )

    /**
     * Returns a builder that callers extend with further parameters, such as an id or a capacity.
     */
    private fun query(unitSystem: UnitSystem) =
        UtilityQueryBuilder(TABLES, COLUMNS).addParameter("units.units_system_id", unitSystem.dbId)

    /**
     * One id is shared by the rows of every unit system, so the id alone could match several rows;
     * the unit-system parameter picks the one wanted.
     */
    fun retrieve(id: Int, unitSystem: UnitSystem): Bleve? = retrieve(query(unitSystem).addParameter(COL_ID, id))

    /** The tank whose Imperial capacity this is, in the given unit system. */
    @Throws(DataAccessException::class)
    fun retrieve(imperialCapacity: Double, unitSystem: UnitSystem): Bleve? =
        retrieve(query(UnitSystem.Imperial).addParameter(COL_CAPACITY, imperialCapacity))?.let { retrieve(it.id, unitSystem) }

    /** Every tank in the unit system, smallest first. */
    fun findAll(unitSystem: UnitSystem): List<Bleve> = find(query(unitSystem).apply { sortOrder = COL_CAPACITY })
}
