/*
 * Reads Table 3 distances by joining the material key table, the distance table, the localized
 * container types and the units table. Each query filters on the material id, the container-type
 * locale and the unit system of the isolation unit. Results are built with the material, locale
 * and system the caller passes in, because the generic cursorToObject throws. findDistances
 * returns every container type's row sorted by container type id; retrieve narrows the query to
 * one container type.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.common.dataAccess.data.ContainerType
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTable3Distance

/**
 * Data Access Object for [ErgTable3Distance] objects: a material's large-spill distances per
 * container type. A row's id is repeated once per unit system; the system is the one of the row's
 * isolation unit.
 */
class ErgTable3DistanceDAO : AbstractDAO<ErgTable3Distance>() {
    companion object {
        private const val TABLE_T3 = "erg_table3"
        private const val COL_ID = "erg_table3_id"
        private const val COL_CONTAINER_TYPE_ID = "erg_table3_container_type_id"

        /**
         * The material key table supplies the material id to filter on. Joining container types by
         * id brings in the localized container_type column, and joining units supplies
         * units_system_id.
         */
        private const val TABLES = """erg_table3_material_key
    inner join $TABLE_T3 on $TABLE_T3.$COL_ID = erg_table3_material_key.$COL_ID
    inner join erg_table3_container_type
        on erg_table3_container_type.$COL_CONTAINER_TYPE_ID = $TABLE_T3.$COL_CONTAINER_TYPE_ID
    inner join units on $TABLE_T3.isolation_units_id = units.units_id"""

        /**
         * Both id columns carry their table name because erg_table3_id also appears in the key
         * table and the container type id in the container type table; without the prefix they
         * would be ambiguous in the join.
         */
        private val COLUMNS = arrayOf("$TABLE_T3.$COL_ID", "$TABLE_T3.$COL_CONTAINER_TYPE_ID", "container_type",
            "isolation_distance", "isolation_units_id", "day_low_wind", "day_low_wind_suffix", "day_moderate_wind",
            "day_moderate_wind_suffix", "day_high_wind", "night_low_wind", "night_low_wind_suffix",
            "night_moderate_wind", "night_moderate_wind_suffix", "night_high_wind", "protection_units_id")
    }

    override val tableName: String = TABLE_T3
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = COLUMNS

    /** A distance needs its material, locale and unit system, which the cursor does not hold. */
    override fun cursorToObject(cursor: Cursor): ErgTable3Distance =
        throw UnsupportedOperationException("Use material-specific methods to retrieve Table 3 distances")

    /**
     * ContainerTypeDAO reads the container type from the same cursor using the given locale. The
     * material and system come from the caller, and a NULL suffix column stays null.
     */
    private fun cursorToObject(cursor: Cursor, material: ErgMaterial, locale: UfLocale, unitSystem: UnitSystem) =
        ErgTable3Distance(
            material, ContainerTypeDAO().cursorToObject(cursor, locale), cursor.getDouble("isolation_distance"),
            UfUnit.getUnit(cursor.getInt("isolation_units_id")), cursor.getDouble("day_low_wind"),
            cursor.getNullableString("day_low_wind_suffix"), cursor.getDouble("day_moderate_wind"),
            cursor.getNullableString("day_moderate_wind_suffix"), cursor.getDouble("day_high_wind"),
            cursor.getDouble("night_low_wind"), cursor.getNullableString("night_low_wind_suffix"),
            cursor.getDouble("night_moderate_wind"), cursor.getNullableString("night_moderate_wind_suffix"),
            cursor.getDouble("night_high_wind"), UfUnit.getUnit(cursor.getInt("protection_units_id")), unitSystem
        )

    /**
     * The locale filter applies to the container type table, so a locale with no container type
     * rows yields no distances at all.
     */
    private fun query(material: ErgMaterial, locale: UfLocale, unitSystem: UnitSystem) =
        UtilityQueryBuilder(TABLES, COLUMNS)
            .addParameter("erg_table3_material_key.erg_material_id", material.materialId)
            .addParameter("erg_table3_container_type.locale_id", locale.dbId)
            .addParameter("units.units_system_id", unitSystem.dbId)

    /** The material's distances for every container type, in container order. */
    fun findDistances(material: ErgMaterial, locale: UfLocale, unitSystem: UnitSystem): MutableList<ErgTable3Distance> =
        find(query(material, locale, unitSystem).apply { sortOrder = "$TABLE_T3.$COL_CONTAINER_TYPE_ID" }) {
            // Passes the four-argument mapper, so the throwing override is never used.
            cursorToObject(it, material, locale, unitSystem)
        }

    /** The material's distances for one container type, or null. */
    fun retrieve(material: ErgMaterial, containerType: ContainerType, locale: UfLocale, unitSystem: UnitSystem): ErgTable3Distance? =
        retrieve(query(material, locale, unitSystem).addParameter("$TABLE_T3.$COL_CONTAINER_TYPE_ID", containerType.id)) {
            // Adds the qualified container type id to the shared material, locale and system
            // filters; the result is null when no row matches.
            cursorToObject(it, material, locale, unitSystem)
        }
}
