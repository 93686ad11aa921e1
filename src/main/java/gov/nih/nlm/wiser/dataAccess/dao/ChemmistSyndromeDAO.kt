/*
 * Maps chemmist_syndrome rows to ChemmistSyndrome objects, including each row's title, help tip
 * and reference document text, and lists them all sorted by display order.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ChemmistSyndrome

/** Reads the CHEMM-IST syndromes in display order (10, 20, ... in Chemmist.SyndromeId order). */
class ChemmistSyndromeDAO : AbstractDAO<ChemmistSyndrome>() {
    override val tableName: String = "chemmist_syndrome"
    override val pkName: String = COL_ID
    /**
     * display_order is selected as well as sorted on, because each syndrome object carries its own
     * order value.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_TITLE, COL_HELP_TIP, COL_REFERENCE_DOC, COL_DISPLAY_ORDER)

    override fun cursorToObject(cursor: Cursor) = ChemmistSyndrome(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_TITLE),
        cursor.getNullableString(COL_HELP_TIP),
        cursor.getNullableString(COL_REFERENCE_DOC),
        cursor.getInt(COL_DISPLAY_ORDER)
    )

    /**
     * Overrides the inherited findAll only to add that sort: rows with display_order 30, 10 and 20
     * come back as 10, 20, 30.
     */
    override fun findAll(): List<ChemmistSyndrome> =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    companion object {
        const val COL_ID = "chemmist_syndrome_id"
        const val COL_TITLE = "title"
        const val COL_HELP_TIP = "help_tip"
        const val COL_REFERENCE_DOC = "reference_doc"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
