/*
 * Maps substance rows to Substance objects that carry only an id and name, with the third
 * constructor argument left null, and runs lookups against the substance and search_index tables.
 * The searchable and without-subject lists pass a raw where clause with a subquery on search_index
 * instead of equality parameters, both sorted by name. lookupBroadSubCat selects a single column
 * and converts the row with its own lambda rather than cursorToObject.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject
import gov.nih.nlm.wiser.dataAccess.data.Substance

/** Reads substances by id, their broad category, and the ones the help-ID search can find. */
class SubstanceDAO : AbstractDAO<Substance>() {
    override val tableName: String = TABLE_SUBSTANCE
    override val pkName: String = COL_ID
    /**
     * Only id and name are selected, which is exactly what cursorToObject reads.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME)

    override fun cursorToObject(cursor: Cursor) = Substance(cursor.getInt(COL_ID), cursor.getString(COL_NAME), null)

    /**
     * Selects only broad_category_id, so the lambda, not cursorToObject, turns the row into a
     * BroadCategory through its code lookup on the stored int.
     */
    fun lookupBroadSubCat(substanceId: Int): Substance.BroadCategory? = retrieve(
        UtilityQueryBuilder(tableName, arrayOf(COL_BROAD_CATEGORY)).addParameter(COL_ID, substanceId)
    ) { Substance.BroadCategory.get(it.getInt(COL_BROAD_CATEGORY)) }

    /** The substances that have help-ID search indexes, by name. */
    fun findSearchable(): List<Substance> = find(
        UtilityQueryBuilder(tableName, columnNames, "$COL_ID in (select $COL_ID from $TABLE_SEARCH_INDEX)", null)
            .apply { sortOrder = COL_NAME })

    /** The substances with no search index for the subject (unknown for it). */
    fun findSubstancesWithoutSubject(subject: SearchSubject): List<Substance> = find(
        UtilityQueryBuilder(
            tableName, columnNames,
            "$COL_ID not in (select $COL_ID from $TABLE_SEARCH_INDEX where search_subject_id = ?)",
            arrayOf(subject.id.toString())
        ).apply { sortOrder = COL_NAME })

    companion object {
        const val TABLE_SUBSTANCE = "substance"
        const val TABLE_SEARCH_INDEX = "search_index"
        const val COL_ID = "substance_id"
        const val COL_NAME = "name"
        const val COL_BROAD_CATEGORY = "broad_category_id"
    }
}
