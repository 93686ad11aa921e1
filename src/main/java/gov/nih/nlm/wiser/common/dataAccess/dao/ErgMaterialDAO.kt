package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.ext.elementsEqual
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistance

/** Data Access Object for [ErgMaterial] objects. */
public open class ErgMaterialDAO: AbstractDAO<ErgMaterial>() {
    companion object {
        public const val TABLE_ERG_MATERIAL = "erg_material"

        private const val COL_GUIDE_NUMBER = "guide_number"
        private const val COL_MAY_POLYMERIZE = "may_polymerize"
        private const val COL_IS_WATER_REACTIVE = "is_water_reactive"
        private const val COL_IS_TIH = "is_tih"
        private const val COL_IS_CHEM_WEAPON = "is_chem_weapon"
        private const val COL_FORMULA = "formula"
        private const val COL_UN_NUMBER = "un_number"
        private const val COL_NAME = "name"
        private const val COL_TIIPAD_DISTANCES_ID = "erg_tiipad_distance_id"
        public const val COL_LOCALE_ID = "locale_id"

        public const val COL_ERG_MATERIAL_ID = "erg_material_id"

        private const val TABLE_ERG_GASES = "erg_toxic_gases_key"
        private const val TABLE_T3_KEY = "erg_table3_material_key"

        /**
         * erg_material_id is also in the key tables joined by findTihGases and hasContainer, so it
         * is qualified to stay unambiguous. locale_id is qualified the same way.
         */
        private val COLUMNS: Array<String> = arrayOf("$TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID",
            "$TABLE_ERG_MATERIAL.$COL_LOCALE_ID", COL_NAME, COL_GUIDE_NUMBER, COL_MAY_POLYMERIZE,
            COL_FORMULA, COL_UN_NUMBER, COL_IS_WATER_REACTIVE, COL_IS_TIH, COL_IS_CHEM_WEAPON)
    }

    override val tableName: String = TABLE_ERG_MATERIAL

    override val pkName: String = COL_ERG_MATERIAL_ID

    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): ErgMaterial {
        // UN number and formula may be null. The four flags are read as booleans.
        return ErgMaterial(cursor.getInt(COL_ERG_MATERIAL_ID),
            UfLocale.valueOf(cursor.getInt(COL_LOCALE_ID)), cursor.getString(COL_NAME),
            cursor.getNullableInt(COL_UN_NUMBER), cursor.getInt(COL_GUIDE_NUMBER),
            cursor.getBoolean(COL_MAY_POLYMERIZE), cursor.getNullableString(COL_FORMULA),
            cursor.getBoolean(COL_IS_WATER_REACTIVE), cursor.getBoolean(COL_IS_TIH),
            cursor.getBoolean(COL_IS_CHEM_WEAPON)
        )
    }

    /**
     * Retrieves an entry, using both the UN number and Chemical Name.
     *
     * @param unNumber
     * @param name The name to find.
     * @param locale The locale in which to search for the name. Default is the preferred locale.
     * @return The found value.
     * @throws DataAccessException
     */
    public fun retrieve(
        unNumber: Int?,
        name: String,
        locale: UfLocale = UfLocale.preferred
    ): ErgMaterial {
        val query = UtilityQueryBuilder(tableName, columnNames).apply {
            // A null UN number is passed on as null. A non-null number is passed as text.
            addParameter(COL_UN_NUMBER, unNumber?.toString())
            addParameter(COL_NAME, name)
            addParameter(COL_LOCALE_ID, locale.dbId)
        }
        return retrieve(query)
    }

    /**
     * Retrieves EVERY entry, using both the UN number and Chemical Name.
     *
     * @param unNumber
     * @param name The name to find.
     * @return The matching entries.
     */
    @Throws(DataAccessException::class)
    public fun find(
        unNumber: Int?,
        name: String
    ): List<ErgMaterial> {
        // There is no locale filter, so this may return one entry per locale for the same UN
        // number and name.
        val query = UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter(COL_UN_NUMBER, unNumber?.toString())
            addParameter(COL_NAME, name)
        }
        return find(query)
    }

    /**
     * Return materials that have the same UN number, the same guide number, and the same TIIPAD distances.
     *
     * @param locale The locale to search in.  Default: The preferred locale.
     * @param associatedMaterial
     * @return A list of associated materials.
     */
    @Throws(DataAccessException::class)
    public fun findMatches(locale: UfLocale = UfLocale.preferred, associatedMaterial: ErgMaterial): List<ErgMaterial> {
        // The query filters on UN number, guide number and locale. TIIPAD distances are compared
        // in memory below.
        val query = UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter(COL_UN_NUMBER, associatedMaterial.unNumber?.toString())
            addParameter(COL_GUIDE_NUMBER, associatedMaterial.guidePageNum)
            addParameter(COL_LOCALE_ID, locale.dbId)
        }
        val matches = ArrayList<ErgMaterial>()
        for (candidate in find(query)) {
            // Materials are kept only if they agree on whether they have TIIPAD data at all. When
            // neither has any, that is enough. Otherwise the metric distances must match element
            // by element under areDistancesEqual. Using metric on both sides keeps the comparison
            // independent of the display unit system.
            if (candidate.hasTiipadData == associatedMaterial.hasTiipadData) {
                if (!associatedMaterial.hasTiipadData || candidate.tiipads(UnitSystem.Metric).elementsEqual(
                        associatedMaterial.tiipads(UnitSystem.Metric), ErgTiipadDistance.Companion::areDistancesEqual))
                    matches.add(candidate)
            }
        }

        return matches
    }

    /**
     * Returns whether this material should be in the given container type, according to Table 3.
     *
     * @param dbId - The database ID of the material to check.
     * @param containerName - The name of the container to check.
     * @return Whether the material should be in a container of this type.
     * @throws DataAccessException
     */
    public fun hasContainer(
        dbId: Int,
        containerName: String
    ): Boolean {
        // Counts Table 3 rows that link the material to a container type with exactly this name.
        // erg_material_id is qualified because it appears in both erg_material and the key table.
        val query = UtilityQueryBuilder(
            """erg_material
    inner join erg_table3_material_key 
        on erg_material.erg_material_id = erg_table3_material_key.erg_material_id
    inner join erg_table3 
        on erg_table3.erg_table3_id = erg_table3_material_key.erg_table3_id
    inner join erg_table3_container_type 
        on erg_table3.erg_table3_container_type_id
            = erg_table3_container_type.erg_table3_container_type_id""",
            arrayOf("count($TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID)")
        ).apply {
            addParameter("$TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID", dbId)
            addParameter("erg_table3_container_type.container_type", containerName)
        }

        // True when at least one such row exists. A material with no Table 3 entry gives false.
        return resultCount(query) > 0
    }

    /**
     * Returns a List of gases related to this TIH material.
     *
     * @param tiipadDistancesId
     */
    fun findTihGases(tiipadDistancesId: Int): List<ErgMaterial> {
        // The key table links materials to gases. Results are limited to those tied to the given
        // TIIPAD distance id.
        val query = UtilityQueryBuilder(
            """$TABLE_ERG_MATERIAL
    inner join $TABLE_ERG_GASES
        on $TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID = $TABLE_ERG_GASES.$COL_ERG_MATERIAL_ID""",
            columnNames
        ).apply {
            addParameter(COL_TIIPAD_DISTANCES_ID, tiipadDistancesId)
            // Sorted by UN number, then by name, so the order is stable.
            sortOrder = "$COL_UN_NUMBER, $COL_NAME"
        }
        return find(query)
    }
}
