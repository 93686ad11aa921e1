/*
 * Lists one substance's search index rows, with the subject text and the value name filled in by
 * joins on search_subject and search_value. The selected columns carry the aliases si, ss and sv
 * from the FROM clause, while cursorToObject reads them back by their bare names.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.SearchIndex

/** Reads the help-ID search indexes of a substance with their subjects and values. */
class SearchDAO : AbstractDAO<SearchIndex>() {
    override val tableName: String = TABLE_INDEX
    override val pkName: String = "search_index_id"
    /**
     * search_value is left-joined, so an index row with no matching value still appears, with a
     * null value name.
     */
    override val columnNames: Array<String> = arrayOf(
        "si.$pkName", "si.search_subject_id", "si.search_value_id", "ss.search_type_id",
        "ss.search_subject_value", "sv.search_value_name"
    )

    /**
     * search_type_id comes from the subject row, not from the index row.
     */
    override fun cursorToObject(cursor: Cursor) = SearchIndex(
        cursor.getInt(pkName),
        cursor.getInt("search_subject_id"),
        cursor.getInt("search_value_id"),
        cursor.getInt("search_type_id"),
        cursor.getNullableString("search_subject_value"),
        cursor.getNullableString("search_value_name")
    )

    /** The substance's indexes grouped by subject type, then subject, then value. */
    fun findSearchValuesForSubstance(substanceId: Int): List<SearchIndex> = find(
        UtilityQueryBuilder(
            "$TABLE_INDEX si inner join search_subject ss on si.search_subject_id = ss.search_subject_id" +
                " left join search_value sv on si.search_value_id = sv.search_value_id",
            columnNames
        ).addParameter("si.substance_id", substanceId)
            .apply { sortOrder = "ss.search_type_id, ss.search_subject_value, sv.search_value_name" })

    companion object {
        const val TABLE_INDEX = "search_index"
    }
}
