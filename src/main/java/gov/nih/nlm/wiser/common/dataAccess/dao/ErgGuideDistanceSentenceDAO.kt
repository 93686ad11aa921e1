/*
 * Maps rows of erg_guide_distance_sentence to ErgGuideDistanceSentence objects for a given locale.
 * Its only lookup, retrieve, filters on the sentence id and the locale's dbId. It hands the
 * inherited retrieve a lambda that calls the locale-aware mapper, because the one-argument
 * cursorToObject always throws.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuideDistanceSentence

internal class ErgGuideDistanceSentenceDAO : AbstractDAO<ErgGuideDistanceSentence>() {

    override val tableName = TABLE

    override val pkName = ID

    override val columnNames = arrayOf(ID, TEXT, LOCALE_ID)

    override fun cursorToObject(cursor: Cursor) = throw UnsupportedOperationException("Use cursorToObject(Cursor, UfLocale) to retrieve distance sentences")

    /**
     * Reads id and text by column name. The locale comes from the caller, not from the row, even
     * though locale_id is among the selected columns.
     */
    fun cursorToObject(cursor: Cursor, locale: UfLocale): ErgGuideDistanceSentence {
        return ErgGuideDistanceSentence(
            cursor.getInt(cursor.getColumnIndex(ID)),
            cursor.getString(cursor.getColumnIndex(TEXT)),
            locale
        )
    }


    /**
     * The default UfLocale.getPreferred() is evaluated on each call, so results follow whatever
     * locale is preferred at that moment.
     */
    fun retrieve(id: Int, locale: UfLocale = UfLocale.getPreferred()): ErgGuideDistanceSentence {
        val queryBuilder = UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter(ID, id)
            addParameter(LOCALE_ID, locale.dbId)
        }
        return retrieve(queryBuilder) { cursor -> cursorToObject(cursor, locale) }
    }

    companion object {
        private const val TABLE = "erg_guide_distance_sentence"
        private const val ID = "erg_guide_distance_sentence_id"
        private const val TEXT = "text"
        private const val LOCALE_ID = "locale_id"
    }
}
