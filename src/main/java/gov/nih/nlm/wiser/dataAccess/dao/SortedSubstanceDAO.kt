package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.SearchStringUtil
import gov.nih.nlm.wiser.dataAccess.data.Substance

/**
 * Searches the substances by every identifier they are known by (name, alias, CAS, UN/NA, STCC).
 * Each sorted_substance row is one identifier of a substance; search_identifier holds it in upper
 * case for the LIKE searches.
 */
class SortedSubstanceDAO : AbstractDAO<Substance>() {
    override val tableName: String = TABLES
    override val pkName: String = "sorted_substance_id"
    override val columnNames: Array<String> =
        arrayOf("ss.$COL_SUBSTANCE_ID", "s.name", "s.broad_category_id", "ss.$COL_IDENT", "ss.$COL_IDENT_TYPE")

    override fun cursorToObject(cursor: Cursor) = Substance(
        cursor.getInt(COL_SUBSTANCE_ID),
        cursor.getString("name"),
        Substance.BroadCategory.get(cursor.getInt("broad_category_id")),
        cursor.getString(COL_IDENT),
        Substance.IdentifierType.get(cursor.getInt(COL_IDENT_TYPE))
    )

    /** Identifiers containing the text; the ones starting with it come first. */
    fun findDisplaySubstances(searchString: String): List<Substance> = findDisplay(searchString, null)

    /** As [findDisplaySubstances], within one substance category. */
    fun findDisplaySubstances(searchString: String, categoryId: Int): List<Substance> = findDisplay(
        searchString,
        "ss.$COL_SUBSTANCE_ID in (select $COL_SUBSTANCE_ID from substance_substance_category where substance_category_id = ?)",
        categoryId.toString()
    )

    /** As [findDisplaySubstances], within the given substances. */
    fun findFromSubset(searchString: String, subset: List<Substance>): List<Substance> = findDisplay(
        searchString,
        "ss.$COL_SUBSTANCE_ID in (${subset.joinToString(",") { "?" }})",
        *subset.map { it.substanceId.toString() }.toTypedArray()
    )

    /** As [findDisplaySubstances], among the substances that have reactive groups. */
    fun findChemReactSubstances(searchString: String): List<Substance> =
        findDisplay(searchString, "ss.$COL_SUBSTANCE_ID in (select $COL_SUBSTANCE_ID from substance_react_group)")

    /** As [findDisplaySubstances], among the substances that have an ASPIRE HTV value. */
    fun findDisplayAspireSubstances(searchString: String): List<Substance> =
        findDisplay(searchString, "ss.$COL_SUBSTANCE_ID in (select $COL_SUBSTANCE_ID from aspire_substance)")

    /** The names of the substances in a category, sorted. */
    fun findSubstancesByCategoryID(categoryId: Int): List<Substance> = find(
        UtilityQueryBuilder(
            TABLES, columnNames,
            "ss.$COL_SUBSTANCE_ID in (select $COL_SUBSTANCE_ID from substance_substance_category where substance_category_id = ?)",
            arrayOf(categoryId.toString())
        ).addParameter("ss.$COL_IDENT_TYPE", Substance.IdentifierType.name.code)
            .apply { sortOrder = "ss.$COL_SEARCH_IDENT" })

    /** The substance whose identifier is exactly this text, when only one substance has it. */
    fun findExactMatch(identifier: String): Substance? = findExactMatch(identifier, null)

    fun findExactMatch(identifier: String, type: Substance.IdentifierType?): Substance? {
        val qb = UtilityQueryBuilder(TABLES, columnNames).addParameter("ss.$COL_IDENT", identifier)
        if (type != null) qb.addParameter("ss.$COL_IDENT_TYPE", type.code)
        qb.groupBy = "ss.$COL_SUBSTANCE_ID"
        return findExact(qb)
    }

    /**
     * The substance with the identifier it was known by, or with its name when that identifier
     * is not one of its own; null for an unknown id.
     */
    fun lookup(substanceId: Int, knownName: String?, knownType: Substance.IdentifierType?): Substance? {
        if (knownName != null && knownType != null) {
            retrieve(
                UtilityQueryBuilder(TABLES, columnNames).addParameter("ss.$COL_SUBSTANCE_ID", substanceId)
                    .addParameter("ss.$COL_IDENT", knownName).addParameter("ss.$COL_IDENT_TYPE", knownType.code)
            )?.let { return it }
        }
        return retrieve(
            UtilityQueryBuilder(TABLES, columnNames).addParameter("ss.$COL_SUBSTANCE_ID", substanceId)
                .addParameter("ss.$COL_IDENT_TYPE", Substance.IdentifierType.name.code)
        )
    }

    /** The substance's CAS number, or null when it has none. */
    @Suppress("UNUSED_PARAMETER")
    fun lookupCas(substanceId: Int, name: String?): String? = retrieve(
        UtilityQueryBuilder(TABLES, columnNames).addParameter("ss.$COL_SUBSTANCE_ID", substanceId)
            .addParameter("ss.$COL_IDENT_TYPE", Substance.IdentifierType.casrn.code)
    )?.identifier

    private fun findDisplay(searchString: String, filter: String?, vararg filterArgs: String): List<Substance> {
        // Identifiers starting with the text first, then the others containing it, each part in
        // identifier order.
        val matches = listOf(
            SearchStringUtil.prepareWithEndingWildcard(searchString),
            SearchStringUtil.prepareWithWrappedWildcard(searchString)
        ).flatMap { pattern ->
            find(UtilityQueryBuilder(
                TABLES, columnNames,
                "ss.$COL_SEARCH_IDENT like ?" + (filter?.let { " and $it" } ?: ""),
                arrayOf(pattern, *filterArgs)
            ).apply { sortOrder = "ss.$COL_SEARCH_IDENT" })
        }
        return matches.distinctBy { Triple(it.substanceId, it.identifier, it.identifierType) }
    }

    companion object {
        private val sharedDao by lazy { SortedSubstanceDAO() }

        @JvmStatic
        fun getInstance(): SortedSubstanceDAO = sharedDao

        private const val TABLES = "sorted_substance ss inner join substance s on s.substance_id = ss.substance_id"
        private const val COL_SUBSTANCE_ID = "substance_id"
        private const val COL_IDENT = "identifier"
        private const val COL_IDENT_TYPE = "identifier_type_id"
        private const val COL_SEARCH_IDENT = "search_identifier"
    }
}
