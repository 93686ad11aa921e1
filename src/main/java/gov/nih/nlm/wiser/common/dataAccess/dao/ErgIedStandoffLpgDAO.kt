/*
 * Reads LPG IED standoff entries through a join of a base table, its per-locale table and the
 * units table, and turns each joined row into an ErgIedStandoffLpg. The units join follows the
 * mass numerator unit, so every unit-system filter selects rows by that unit. findMatch first
 * finds an entry by threat description without a locale, then re-queries that entry's id for the
 * requested locale. The id lookup and findAll use the preferred locale.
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
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg

class ErgIedStandoffLpgDAO : AbstractDAO<ErgIedStandoffLpg>() {

    companion object {
        private const val BASE_TABLE = "erg_ied_standoff_lpg"
        private const val LOCALIZED_TABLE = "erg_ied_standoff_lpg_locale"

        private const val COL_ID = "erg_ied_standoff_lpg_id"
        private const val LOCALE_ID = "locale_id"

        private const val MASS_NUMERATOR = "lpg_mass_numer"
        private const val MASS_NUMERATOR_UNITS_ID = "lpg_mass_numer_units_id"
        private const val MASS_DENOMINATOR = "lpg_mass_denom"
        private const val MASS_DENOMINATOR_UNITS_ID = "lpg_mass_denom_units_id"
        private const val FIREBALL_DIAMETER = "fireball_diameter"
        private const val SAFE_DISTANCE = "safe_distance"
        private const val DISTANCE_UNITS_ID = "distance_units_id"
        private const val THREAT_DESCRIPTION = "threat_desc"

        /**
         * The id column carries the base table prefix because the locale table has the same column
         * name, and an unqualified name would be ambiguous.
         */
        private val COLUMNS = arrayOf(
            "$BASE_TABLE.$COL_ID",
            MASS_NUMERATOR,
            MASS_NUMERATOR_UNITS_ID,
            MASS_DENOMINATOR,
            MASS_DENOMINATOR_UNITS_ID,
            FIREBALL_DIAMETER,
            SAFE_DISTANCE,
            DISTANCE_UNITS_ID,
            THREAT_DESCRIPTION
        )

        /**
         * Because units is joined on the numerator's unit id, units_system_id in each query
         * decides which mass rows are returned. The denominator and distance units are only read
         * from the row, not joined.
         */
        private const val TABLES = """
                $BASE_TABLE
                    inner join $LOCALIZED_TABLE on $BASE_TABLE.$COL_ID = $LOCALIZED_TABLE.$COL_ID
                    inner join units on $BASE_TABLE.$MASS_NUMERATOR_UNITS_ID = units.units_id
            """
    }

    override val tableName = TABLES
    override val pkName = COL_ID
    override val columnNames = COLUMNS

    /**
     * Maps the current cursor row by column name. All three unit ids are converted through
     * UfUnit.getUnit.
     */
    override fun cursorToObject(cursor: Cursor): ErgIedStandoffLpg {
        return ErgIedStandoffLpg(
            id = cursor.getInt(COL_ID),
            massNumerator = cursor.getDouble(MASS_NUMERATOR),
            massNumeratorUnit = UfUnit.getUnit(cursor.getInt(MASS_NUMERATOR_UNITS_ID)),
            massDenominator = cursor.getDouble(MASS_DENOMINATOR),
            massDenominatorUnit = UfUnit.getUnit(cursor.getInt(MASS_DENOMINATOR_UNITS_ID)),
            fireballDiameter = cursor.getDouble(FIREBALL_DIAMETER),
            safeDistance = cursor.getDouble(SAFE_DISTANCE),
            distanceUnit = UfUnit.getUnit(cursor.getInt(DISTANCE_UNITS_ID)),
            threatDescription = cursor.getString(THREAT_DESCRIPTION)
        )
    }

    /**
     * Fetches one entry by base id for the unit system in the preferred locale.
     */
    fun retrieve(id: Int, unitSystem: UnitSystem): ErgIedStandoffLpg? {
        return retrieve(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("$BASE_TABLE.$COL_ID", id)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, UfLocale.preferred.dbId)
        )
    }

    fun findMatch(
        locale: UfLocale = UfLocale.preferred,
        associatedDescription: String,
        unitSystem: UnitSystem
    ): ErgIedStandoffLpg? {
        // A null result from the description lookup is returned directly, with no locale query.
        val retVal = retrieve(associatedDescription, unitSystem)
        return if (retVal == null) {
            retVal
        } else {
            // The localized id equals the base id by the join condition, so this picks the same
            // entry in locale.dbId.
            val query = UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, locale.dbId)
                .addParameter("$LOCALIZED_TABLE.$COL_ID", retVal.id)
            retrieve(query)
        }
    }

    /**
     * With no locale filter, a description in any locale can match.
     */
    fun retrieve(threatDescription: String, unitSystem: UnitSystem): ErgIedStandoffLpg? {
        return retrieve(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter(THREAT_DESCRIPTION, threatDescription)
                .addParameter("units.units_system_id", unitSystem.dbId)
        )
    }

    /**
     * Returns all entries for the unit system, restricted to the preferred locale.
     */
    fun findAll(unitSystem: UnitSystem): List<ErgIedStandoffLpg> {
        return find(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, UfLocale.preferred.dbId)
        )
    }

}
