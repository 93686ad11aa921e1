/*
 * Reads a guide page's sentences, filtered by guide number and locale id and sorted by
 * sentence_order; each sentence carries its id, its text and an integer code.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.common.dataAccess.data.ErgSentence

/** Data Access Object for the [ErgSentence]s of a guide page, in page order. */
class ErgSentenceDAO : AbstractDAO<ErgSentence>() {
    companion object {
        private const val TABLE = "erg_sentence"
        private const val COL_ID = "erg_sentence_id"
        private const val COL_TEXT = "text"
        private const val COL_CODE = "code"
    }

    override val tableName: String = TABLE
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_TEXT, COL_CODE)

    override fun cursorToObject(cursor: Cursor) =
        ErgSentence(cursor.getInt(COL_ID), cursor.getString(COL_TEXT), cursor.getInt(COL_CODE))

    /**
     * guide_number, locale_id and sentence_order are used only to filter and sort; they are not
     * among the selected columns, so the returned sentences hold none of them.
     */
    fun findByGuidePage(guidePage: ErgGuidePage, locale: UfLocale): List<ErgSentence> =
        find(UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter("guide_number", guidePage.guidePageNumber)
            addParameter("locale_id", locale.dbId)
            // Without this sort, rows would come back in whatever order the database returns them,
            // not in page order.
            sortOrder = "sentence_order"
        })
}
