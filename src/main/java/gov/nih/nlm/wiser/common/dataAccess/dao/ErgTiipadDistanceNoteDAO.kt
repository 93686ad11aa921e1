/*
 * Loads a localized distance note by id and locale. The one-argument mapper throws, so reads go
 * through retrieve(id, locale), which filters on both columns and maps rows through a lambda that
 * passes in the requested locale.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistanceNote

class ErgTiipadDistanceNoteDAO : AbstractDAO<ErgTiipadDistanceNote>()
{
    override val tableName: String = TABLE_NAME
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_LOCALE_ID, COL_TEXT)

    override fun cursorToObject(cursor: Cursor): ErgTiipadDistanceNote
    {
        // Any inherited lookup that maps rows through this override throws, because a note cannot
        // be built without a locale.
        throw UnsupportedOperationException("Use locale-specific methods to retrieve note objects")
    }

    fun cursorToObject(cursor: Cursor, locale: UfLocale): ErgTiipadDistanceNote
    {
        return ErgTiipadDistanceNote(
                cursor.getInt(cursor.getColumnIndex(COL_ID)), cursor.getString(cursor.getColumnIndex(COL_TEXT)), locale)
    }

    /**
     * Without a locale argument, the preferred locale is used.
     */
    fun retrieve(id: Int, locale: UfLocale = UfLocale.getPreferred()): ErgTiipadDistanceNote?
    {
        val qb = UtilityQueryBuilder(this.tableName, this.columnNames)
        qb.addParameter(COL_ID, id)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        // The note's locale comes from the query filter, not from the locale column of the row.
        return retrieve(qb) { cursor: Cursor -> cursorToObject(cursor, locale) }
    }

    companion object
    {
        private const val TABLE_NAME = "erg_tiipad_distance_note"
        private const val COL_ID = "erg_tiipad_distance_note_id"
        private const val COL_LOCALE_ID = "locale_id"
        private const val COL_TEXT = "text"
    }
}
