/*
 * Reads search_subject rows into SearchSubject objects and converts the stored type id into a
 * SubjectType. findByType lists one type's subjects sorted by subject text, and findByValue picks
 * the subject whose text equals the argument exactly.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject

/**
 * Reads the subjects (Odor, Eyes, Health, ...) that Help Identify narrows by.
 */
class SearchSubjectDAO : AbstractDAO<SearchSubject>() {

    override val tableName = TABLE_SUBJECT

    override val pkName = COL_ID

    override val columnNames = COLUMNS

    /**
     * The subjects of one type, by name.
     */
    @Throws(DataAccessException::class)
    fun findByType(type: SearchSubject.SubjectType): List<SearchSubject> {
        val builder = UtilityQueryBuilder(tableName, columnNames)
        // Binds the enum's code, the same number that cursorToObject turns back into a
        // SubjectType.
        builder.addParameter(COL_TYPE, type.code)
        builder.sortOrder = COL_VALUE
        return find(builder)
    }

    /**
     * The subject with this text (e.g. a body region tag), or null.
     */
    @Throws(DataAccessException::class)
    fun findByValue(value: String): SearchSubject? {
        val builder = UtilityQueryBuilder(tableName, columnNames)
        builder.addParameter(COL_VALUE, value)
        // retrieve yields a single subject, or null, for an exact text match.
        return retrieve(builder)
    }

    override fun cursorToObject(cursor: Cursor): SearchSubject {
        return with(cursor) {
            // The subject text is read with getString rather than getNullableString, so it is read
            // as non-null.
            SearchSubject(getInt(COL_ID), getString(COL_VALUE), SearchSubject.SubjectType.get(getInt(COL_TYPE)))
        }
    }

    companion object {
        private const val TABLE_SUBJECT = "search_subject"
        private const val COL_ID = "${TABLE_SUBJECT}_id"
        private const val COL_VALUE = "search_subject_value"
        private const val COL_TYPE = "search_type_id"

        /**
         * Every query here selects these three columns, the ones cursorToObject reads.
         */
        private val COLUMNS = arrayOf(COL_ID, COL_VALUE, COL_TYPE)
    }
}
