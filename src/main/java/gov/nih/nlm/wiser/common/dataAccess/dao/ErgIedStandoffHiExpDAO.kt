/*
 * Reads high-explosive IED standoff entries by joining a base table, its per-locale table and the
 * units table, and maps each joined row to an ErgIedStandoffHiExp. Every lookup narrows the join
 * by unit system. Lookups by id and findAll also fix the locale to the preferred one. findMatch
 * chains two queries: a locale-free lookup by threat description yields an id, and that id then
 * selects the entry's row for the requested locale.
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
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp

class ErgIedStandoffHiExpDAO : AbstractDAO<ErgIedStandoffHiExp>() {

    companion object {
        private const val BASE_TABLE = "erg_ied_standoff_hiexp"
        private const val LOCALIZED_TABLE = "erg_ied_standoff_hiexp_locale"

        private const val COL_ID = "erg_ied_standoff_hiexp_id"
        private const val LOCALE_ID = "locale_id"

        private const val EXPLOSIVES_CAPACITY = "explosives_capacity"
        private const val EXPLOSIVES_CAPACITY_UNITS_ID = "explosives_capacity_units_id"
        private const val MANDATORY_EVACUATION_DISTANCE = "mandatory_evac_dist"
        private const val SHELTER_IN_PLACE_ZONE_LOW = "shelter_in_place_zone_low"
        private const val SHELTER_IN_PLACE_ZONE_HIGH = "shelter_in_place_zone_high"
        private const val PREFERRED_EVACUATION_DISTANCE = "preferred_evac_dist"
        private const val PREFERRED_EVACUATION_DISTANCE_PREFIX = "preferred_evac_dist_prefix"
        private const val DISTANCE_UNITS_ID = "distance_units_id"
        private const val ICON_RESOURCE_NAME = "icon_resource_name"

        private const val THREAT_DESCRIPTION = "threat_desc"

        /**
         * The id is qualified with the base table because both joined tables have a column of that
         * name, and a bare name would be ambiguous in SQL.
         */
        private val COLUMNS = arrayOf(
            "$BASE_TABLE.$COL_ID",
            EXPLOSIVES_CAPACITY,
            EXPLOSIVES_CAPACITY_UNITS_ID,
            MANDATORY_EVACUATION_DISTANCE,
            SHELTER_IN_PLACE_ZONE_LOW,
            SHELTER_IN_PLACE_ZONE_HIGH,
            PREFERRED_EVACUATION_DISTANCE,
            DISTANCE_UNITS_ID,
            ICON_RESOURCE_NAME,
            PREFERRED_EVACUATION_DISTANCE_PREFIX,
            THREAT_DESCRIPTION
        )

        /**
         * This join text serves as the table name, so each query sees one row for each pairing of
         * a base entry with one of its locale rows. Joining units on the capacity unit lets
         * units_system_id select rows by the unit system of the explosives capacity.
         */
        private const val TABLES = """
                $BASE_TABLE
                    inner join $LOCALIZED_TABLE on $BASE_TABLE.$COL_ID = $LOCALIZED_TABLE.$COL_ID
                    inner join units on $BASE_TABLE.$EXPLOSIVES_CAPACITY_UNITS_ID = units.units_id
            """
    }

    override val tableName = TABLES
    override val pkName = COL_ID
    override val columnNames = COLUMNS

    /**
     * Reads the cursor's current row by column name and turns unit ids into unit objects through
     * UfUnit.getUnit. Only the distance prefix is read as nullable.
     */
    override fun cursorToObject(cursor: Cursor): ErgIedStandoffHiExp {
        return ErgIedStandoffHiExp(
            id = cursor.getInt(COL_ID),
            explosivesCapacity = cursor.getDouble(EXPLOSIVES_CAPACITY),
            explosivesCapacityUnit = UfUnit.getUnit(cursor.getInt(EXPLOSIVES_CAPACITY_UNITS_ID)),
            mandatoryEvacuationDistance = cursor.getDouble(MANDATORY_EVACUATION_DISTANCE),
            shelterInPlaceZoneLow = cursor.getDouble(SHELTER_IN_PLACE_ZONE_LOW),
            shelterInPlaceZoneHigh = cursor.getDouble(SHELTER_IN_PLACE_ZONE_HIGH),
            preferredEvacuationDistance = cursor.getDouble(PREFERRED_EVACUATION_DISTANCE),
            distanceUnit = UfUnit.getUnit(cursor.getInt(DISTANCE_UNITS_ID)),
            iconResourceName = cursor.getString(ICON_RESOURCE_NAME),
            preferredEvacuationDistancePrefix = cursor.getNullableString(PREFERRED_EVACUATION_DISTANCE_PREFIX),
            threatDescription = cursor.getString(THREAT_DESCRIPTION)
        )
    }

    /**
     * Looks up by base id, limited to the given unit system and the preferred locale.
     */
    fun retrieve(id: Int, unitSystem: UnitSystem): ErgIedStandoffHiExp? {
        return retrieve(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("$BASE_TABLE.$COL_ID", id)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, UfLocale.preferred.dbId)
        )
    }

    /**
     * No locale parameter is added, so the description can match a row in any locale. findMatch
     * uses the returned id to reach a specific locale.
     */
    fun retrieve(threatDescription: String, unitSystem: UnitSystem): ErgIedStandoffHiExp? {
        return retrieve(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter(THREAT_DESCRIPTION, threatDescription)
                .addParameter("units.units_system_id", unitSystem.dbId)
        )
    }

    fun findMatch(
        locale: UfLocale = UfLocale.preferred,
        associatedDescription: String,
        unitSystem: UnitSystem
    ): ErgIedStandoffHiExp? {
        // If no entry matches the description, null is returned and the second query is skipped.
        val retVal = retrieve(associatedDescription, unitSystem)
        return if (retVal == null) {
            retVal
        } else {
            // The join keeps the localized id equal to the base id. For example, a description
            // found with id 7 leads to the row with id 7 and locale.dbId.
            val query = UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, locale.dbId)
                .addParameter("$LOCALIZED_TABLE.$COL_ID", retVal.id)
            retrieve(query)
        }
    }

    /**
     * Lists entries for the unit system in the preferred locale only.
     */
    fun findAll(unitSystem: UnitSystem): List<ErgIedStandoffHiExp> {
        return find(
            UtilityQueryBuilder(TABLES, COLUMNS)
                .addParameter("units.units_system_id", unitSystem.dbId)
                .addParameter(LOCALE_ID, UfLocale.preferred.dbId)
        )
    }

}
