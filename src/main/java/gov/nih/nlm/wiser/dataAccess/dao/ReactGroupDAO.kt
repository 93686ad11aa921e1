/*
 * Finds reactive groups either for a substance or by a name search. The substance version joins
 * react_group to the substance_report_group link table, filters on the link's substance_id and
 * sorts by group name. The search version queries react_group alone, keeps only rows whose
 * special_hazard is 0, and applies a LIKE match on name. Both versions map rows through
 * cursorToObject into ReactGroup objects.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.dataAccess.util.SearchStringUtil
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup
import gov.nih.nlm.wiser.dataAccess.data.Substance

class ReactGroupDAO : AbstractDAO<ReactGroup>() {

    override val tableName = TABLE_REACT_GROUP

    override val pkName = COL_ID

    override val columnNames = COLUMNS

    @Throws(DataAccessException::class)
    fun findGroups(substance: Substance): List<ReactGroup> {

        // The group id column name appears in both joined tables, so COLUMNS and the sort order
        // qualify columns with react_group.
        val from = "$TABLE_REACT_GROUP \n" +
                "    inner join $TABLE_SUB_REACT_GROUP \n" +
                "        on $TABLE_REACT_GROUP.$COL_ID = $TABLE_SUB_REACT_GROUP.$COL_ID"

        val builder = UtilityQueryBuilder(from, COLUMNS)
        builder.addParameter(TABLE_SUB_COL_ID, substance.substanceId)
        // The sort is qualified with the table name so it refers to the group's name column in the
        // joined query.
        builder.sortOrder = "$TABLE_REACT_GROUP.$COL_NAME"
        return find(builder)
    }

    @Throws(DataAccessException::class)
    fun findGroups(searchStr: String): List<ReactGroup> {
        val builder = UtilityQueryBuilder(tableName, COLUMNS)
        // A special_hazard value of 0 keeps only groups not flagged special, so special groups
        // never appear in search results.
        builder.addParameter(COL_SPECIAL, 0)
        val search = SearchStringUtil.prepareWithEndingWildcard(searchStr)
        // The prepared string becomes a LIKE match on name. Unlike the substance lookup, no sort
        // order is set here.
        builder.addLikeParameter(COL_NAME, search)
        return find(builder)
    }

    override fun cursorToObject(cursor: Cursor): ReactGroup {
        return with(cursor) {
            val id = getInt(COL_ID)
            val name = getString(COL_NAME)
            // The four characteristic columns are read as nullable, so a group may carry any or
            // none of them.
            val flammability = getNullableString(COL_FLAMMABILITY)
            val reactivity = getNullableString(COL_REACTIVITY)
            val toxicity = getNullableString(COL_TOXICITY)
            val other = getNullableString(COL_OTHER)
            // Reads the same special_hazard column that the name search compares with 0.
            val isSpecial = getBoolean(COL_SPECIAL)

            ReactGroup(
                id,
                name,
                flammability,
                reactivity,
                toxicity,
                other,
                isSpecial
            )
        }
    }

    companion object {

        private const val TABLE_REACT_GROUP = "react_group"
        private const val COL_ID = "${TABLE_REACT_GROUP}_id"
        private const val COL_NAME = "name"
        private const val COL_FLAMMABILITY = "flammability"
        private const val COL_REACTIVITY = "reactivity"
        private const val COL_TOXICITY = "toxicity"
        private const val COL_OTHER = "other_characteristics"
        private const val COL_SPECIAL = "special_hazard"

        private const val TABLE_SUB_REACT_GROUP = "substance_react_group"
        private const val TABLE_SUB_COL_ID = "substance_id"

        private val COLUMNS = arrayOf(
            "$TABLE_REACT_GROUP.$COL_ID",
            "$TABLE_REACT_GROUP.$COL_NAME",
            COL_FLAMMABILITY,
            COL_REACTIVITY,
            COL_TOXICITY,
            COL_OTHER,
            COL_SPECIAL
        )
    }
}
