package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import android.util.SparseArray

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.SearchValue
import gov.nih.nlm.wiser.dataAccess.data.Substance

/**
 * Reads the values of the search subjects, and which values each substance has
 * (the search_index table).
 */
class SearchValueDAO : AbstractDAO<SearchValue>() {

    override val tableName = TABLE_VALUE

    override val pkName = COL_ID

    override val columnNames = COLUMNS

    /**
     * Every value of the subject, by name.
     */
    @Throws(DataAccessException::class)
    fun findBySubject(subjectId: Int): List<SearchValue> {
        val builder = UtilityQueryBuilder(tableName, columnNames)
        builder.addParameter(COL_SUBJECT_ID, subjectId)
        builder.sortOrder = COL_NAME
        return find(builder)
    }

    /**
     * The values of the subject directly under parent; a null parent gives the top level.
     */
    @Throws(DataAccessException::class)
    fun findBySubject(subjectId: Int, parent: SearchValue?): List<SearchValue> {
        val builder = UtilityQueryBuilder(tableName, columnNames)
        builder.addParameter(COL_SUBJECT_ID, subjectId)
        builder.addParameter(COL_PARENT_ID, parent?.searchValueId)
        builder.sortOrder = COL_NAME
        return find(builder)
    }

    /**
     * Keyed by the id of every value that is the parent of another value.
     */
    fun getParents(): SparseArray<Boolean> {
        val builder = UtilityQueryBuilder(tableName, arrayOf("DISTINCT $COL_PARENT_ID"))
        builder.addNotEqualParameter(COL_PARENT_ID, null)
        val parents = SparseArray<Boolean>()
        find(builder) { cursor -> cursor.getInt(0) }.forEach { parents.put(it, true) }
        return parents
    }

    /**
     * The values indexed for the substance.
     */
    fun findBySubstance(substance: Substance): MutableList<SearchValue> {
        val from = "$TABLE_VALUE inner join $TABLE_INDEX on $TABLE_VALUE.$COL_ID = $TABLE_INDEX.$COL_ID"
        val builder = UtilityQueryBuilder(from, INDEX_COLUMNS)
        builder.addParameter("$TABLE_INDEX.$COL_SUBSTANCE_ID", substance.substanceId)
        return find(builder)
    }

    override fun cursorToObject(cursor: Cursor): SearchValue {
        return with(cursor) {
            SearchValue(getInt(COL_ID), getInt(COL_SUBJECT_ID), getInt(COL_PARENT_ID), getString(COL_NAME))
        }
    }

    companion object {
        private const val TABLE_VALUE = "search_value"
        private const val COL_ID = "${TABLE_VALUE}_id"
        private const val COL_SUBJECT_ID = "search_subject_id"
        private const val COL_PARENT_ID = "parent_search_value_id"
        private const val COL_NAME = "search_value_name"

        private const val TABLE_INDEX = "search_index"
        private const val COL_SUBSTANCE_ID = "substance_id"

        private val COLUMNS = arrayOf(COL_ID, COL_SUBJECT_ID, COL_PARENT_ID, COL_NAME)

        /** The index table also has the value and subject ids, so they are qualified. */
        private val INDEX_COLUMNS = arrayOf(
            "$TABLE_VALUE.$COL_ID", "$TABLE_VALUE.$COL_SUBJECT_ID", COL_PARENT_ID, COL_NAME)
    }
}
