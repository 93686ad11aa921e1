/*
 * Loads the hazards a reaction produces, each paired with its hazard type. tableName is itself a
 * join of react_hazard to react_hazard_type. findByReaction adds a second join to the
 * reactivity_react_hazard link table, filters on reactivity_id, excludes rows whose crw_letter_id
 * is NR, and sorts by hazard name. Both hazard tables have a name column, so COLUMNS aliases the
 * type's name, letting cursorToObject read the two names apart.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.ReactHazard
import gov.nih.nlm.wiser.dataAccess.data.ReactHazardType

class ReactHazardDAO : AbstractDAO<ReactHazard>() {

    /**
     * The type join is built into tableName, so findByReaction extends it instead of repeating the
     * join.
     */
    override val tableName: String =
        "$TABLE_REACT_HAZARD\n" +
                "    inner join $TABLE_REACT_HAZARD_TYPE\n" +
                "on $TABLE_REACT_HAZARD.$COL_HAZARD_TYPE_ID = " +
                "$TABLE_REACT_HAZARD_TYPE.$COL_HAZARD_TYPE_ID"

    override val pkName: String = COL_ID

    override val columnNames: Array<String> = COLUMNS

    @Throws(DataAccessException::class)
    fun findByReaction(reactionId: Int): List<ReactHazard> {
        // trimIndent strips the shared leading whitespace from the raw string before it is used as
        // the FROM clause.
        val from = """
                $tableName
                    inner join reactivity_react_hazard 
                        on $TABLE_REACT_HAZARD.${COL_ID} = reactivity_react_hazard.${COL_ID}
            """.trimIndent()
        val builder = UtilityQueryBuilder(from, columnNames)
        builder.addParameter("reactivity_id", reactionId)
        builder.addNotEqualParameter("crw_letter_id", "NR")
        // The sort is qualified because react_hazard_type also has a name column.
        builder.sortOrder = "$TABLE_REACT_HAZARD.$COL_HAZARD_NAME"
        return find(builder)
    }

    /**
     * The type name is read through its alias, type_name, while the plain name column holds the
     * hazard's own name. The resulting ReactHazard carries no id.
     */
    override fun cursorToObject(cursor: Cursor): ReactHazard {
        val type = ReactHazardType(
            name = cursor.getString(COL_HAZARD_TYPE_NAME_ALIAS),
            iconResourceName = cursor.getString(COL_HAZARD_TYPE_ICON_RSC_NAME)
        )
        return ReactHazard(
            name = cursor.getString(COL_HAZARD_NAME),
            type = type
        )
    }

    companion object {

        private const val TABLE_REACT_HAZARD = "react_hazard"
        private const val COL_ID = "${TABLE_REACT_HAZARD}_id"

        private const val COL_HAZARD_NAME = "name"

        private const val TABLE_REACT_HAZARD_TYPE = "react_hazard_type"
        private const val COL_HAZARD_TYPE_ID = "${TABLE_REACT_HAZARD_TYPE}_id"
        private const val COL_HAZARD_TYPE_NAME = "name"
        /**
         * Gives the alias type_name, which keeps the type's name distinct from react_hazard.name
         * in the result row.
         */
        private const val COL_HAZARD_TYPE_NAME_ALIAS = "type_$COL_HAZARD_TYPE_NAME"
        private const val COL_HAZARD_TYPE_ICON_RSC_NAME = "icon_resource_name"

        private val COLUMNS = arrayOf(
            "${TABLE_REACT_HAZARD}.$COL_HAZARD_NAME",
            "${TABLE_REACT_HAZARD_TYPE}.$COL_HAZARD_TYPE_NAME as $COL_HAZARD_TYPE_NAME_ALIAS",
            "$TABLE_REACT_HAZARD_TYPE.$COL_HAZARD_TYPE_ICON_RSC_NAME"
        )
    }
}
