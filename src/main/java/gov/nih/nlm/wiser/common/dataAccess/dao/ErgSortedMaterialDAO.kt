package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.utility.dataAccess.util.SearchStringUtil
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial.MatIdentifierType

/**
 * Handles database retrieval of coalesced [ErgMaterial] objects.
 */
class ErgSortedMaterialDAO : AbstractDAO<ErgMaterial>()
{
    override val tableName: String = TABLE_SORTED
    override val pkName: String = COL_SORTED_ID
    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): ErgMaterial
    {
        return ErgMaterial(
            cursor.getInt(COL_MATERIAL_ID),
            UfLocale.valueOf(cursor.getInt(COL_LOCALE_ID)),
            cursor.getString(COL_NAME),
            cursor.getNullableInt(COL_UN),
            cursor.getInt(COL_GUIDE_NUMBER),
            cursor.getBoolean(COL_MAY_POLYMERIZE),
            cursor.getString(COL_IDENT),
            MatIdentifierType.valueOf(cursor.getInt(COL_IDENT_TYPE_ID)),
            cursor.getBoolean(COL_HAS_GREEN_DATA)
        )
    }

    /**
     * Finds the materials to display for [searchString] in the given [locale]: identifiers starting with the
     * search text come first, followed by identifiers containing it anywhere.
     */
    fun findDisplayMaterials(searchString: String, locale: UfLocale = UfLocale.getPreferred()):
            List<ErgMaterial>
    {
        // The four values fill the placeholders in order. The first pair (prefix pattern, locale)
        // goes to the starts-with branch and the second pair (wrapped pattern, locale) to the
        // contains branch, so keep both lists aligned if either changes.
        val params = arrayOf(
                SearchStringUtil.prepareWithEndingWildcard(searchString), locale.dbId.toString(),
                SearchStringUtil.prepareWithWrappedWildcard(searchString), locale.dbId.toString()
        )

        // The starts-with branch is written first so its rows come ahead of the contains branch.
        // Its inner order by sorts only those rows. An identifier that starts with the text also
        // contains it, so it appears in both branches, and the outer distinct collapses those
        // identical rows.
        val query = """    select distinct erg_material_id, identifier, material_identifier_type_id, material_name,
        un_number, guide_num, may_polymerize, has_green_page_data,
        locale_id 
    from (
        select * from (
            select * from $TABLE_SORTED ergSM1
            where ergSM1.search_identifier like ? and ergSM1.locale_id = ?
            group by ergSM1.identifier, material_identifier_type_id, material_name, un_number
            order by upper(ergSM1.search_identifier)
    )

    union all

    select * from $TABLE_SORTED ergSM2
    where ergSM2.search_identifier like ? and locale_id = ?
    group by ergSM2.identifier, material_identifier_type_id, material_name, un_number
)"""
        val materials = mutableListOf<ErgMaterial>()
        DatabaseHelper.getInstance().GetConnection().rawQuery(query, params).use { cursor ->
            while (cursor.moveToNext())
            {
                materials.add(cursorToObject(cursor))
            }
        }

        return materials
    }

    /**
     * Looks for an [ErgMaterial] with the given [materialUn] and [materialName].
     *
     * If one exists, returns it. Failing that, searches the sorted materials for a name identifier like
     * [materialName] with the same UN number and returns a result if found. Null is returned if neither
     * search finds a result.
     *
     * The [locale] is preferred during the first search, falling back to [UfLocale.getPreferred] when null;
     * the second search is restricted to it when it is given.
     */
    fun lookup(materialUn: Int, materialName: String, locale: UfLocale? = null): ErgMaterial?
    {
        // First look for a material with the exact UN and name
        val dao = ErgMaterialDAO()
        // A null locale falls back to the preferred locale here, so this first search always
        // prefers some locale.
        var searchResult = filterMatches(dao.find(materialUn, materialName), locale ?: UfLocale.getPreferred())

        // If that returns null then search by a name identifier like the given name,
        // using the GROUP_BY clause to get one result per identifier.
        if (searchResult == null)
        {
            val qb = UtilityQueryBuilder(TABLE_SORTED, COLUMNS)
            qb.addParameter(COL_UN, materialUn)
            // This is matched with like against the search column, so it can hit names that are
            // not exactly materialName.
            qb.addLikeParameter(COL_SEARCH_IDENT, SearchStringUtil.prepare(materialName))
            qb.addParameter(COL_IDENT_TYPE_ID, MatIdentifierType.Name.dbId)

            // Restrict to the requested locale only when one is given.
            if (locale != null) qb.addParameter(COL_LOCALE_ID, locale.dbId)
            // Grouping by identifier gives one row per identifier, so several rows for the same
            // name do not make the match look ambiguous.
            qb.groupBy = COL_IDENT
            // No locale is passed, so any tie-break uses the default preferred locale even when a
            // locale was requested.
            searchResult = filterMatches(find(qb))
        }
        return searchResult
    }

    /**
     * Finds an exact match of [ErgMaterial] from an identifier only.
     */
    fun findExactMatch(identifier: String, locale: UfLocale? = null): ErgMaterial?
    {
        val qb = UtilityQueryBuilder(TABLE_SORTED, COLUMNS)
        qb.addParameter(COL_IDENT, identifier)
        if (locale != null) qb.addParameter(COL_LOCALE_ID, locale.dbId)
        qb.groupBy = COL_IDENT
        return findExact(qb)
    }

    /**
     * Returns a material only when it is the single match in its locale. A null or empty list, or
     * every locale having two or more matches, gives null. The preferred locale wins if it has
     * exactly one match. Otherwise which single-match locale is chosen follows HashMap iteration
     * order, which is unspecified.
     */
    private fun filterMatches(materials: List<ErgMaterial>?, preferredLocale: UfLocale = UfLocale.getPreferred()): ErgMaterial?
    {
        // simplest case
        if (materials == null) return null

        /*
         * Put all materials into a map where they're grouped by locale
         */
        val sorted = HashMap<UfLocale, ArrayList<ErgMaterial>>()
        for (mat in materials)
        {
            val matList = sorted[mat.locale]
            when {
                matList != null -> { matList.add(mat) }
                else -> sorted[mat.locale] = arrayListOf(mat)
            }
        }

        /*
         * First look for the preferred locale, if it has a single match.
         */
        if (sorted[preferredLocale]?.size == 1)
        {
            return sorted[preferredLocale]?.first()
        }

        /*
         * Lastly, look for any locale with a single match and return it.
         */
        return sorted.values.firstOrNull { it.size == 1 }?.first()
    }

    companion object
    {
        private const val TABLE_SORTED = "erg_sorted_material"

        private const val COL_SORTED_ID = "erg_sorted_material_id"
        private const val COL_MATERIAL_ID = "erg_material_id"
        private const val COL_LOCALE_ID = "locale_id"
        private const val COL_NAME = "material_name"
        private const val COL_UN = "un_number"
        private const val COL_GUIDE_NUMBER = "guide_num"
        private const val COL_MAY_POLYMERIZE = "may_polymerize"
        private const val COL_IDENT = "identifier"
        private const val COL_IDENT_TYPE_ID = "material_identifier_type_id"
        private const val COL_SEARCH_IDENT = "search_identifier"
        private const val COL_HAS_GREEN_DATA = "has_green_page_data"

        private val COLUMNS = arrayOf(
            COL_IDENT,
            COL_IDENT_TYPE_ID,
            COL_MATERIAL_ID,
            COL_NAME,
            COL_UN,
            COL_GUIDE_NUMBER,
            COL_MAY_POLYMERIZE,
            COL_HAS_GREEN_DATA,
            COL_HAS_GREEN_DATA,
            COL_LOCALE_ID
        )
    }
}
