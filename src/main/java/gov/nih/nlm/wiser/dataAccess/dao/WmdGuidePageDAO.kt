/*
 * Maps WMD guide page rows to WmdGuidePage objects and reads the pages linked to one substance
 * through the link table, sorted by page number. Its find(Int) overload builds a joined
 * UtilityQueryBuilder and hands it to the base find.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.WmdGuidePage

/** Reads the WMD guide pages of a substance, in page order. */
class WmdGuidePageDAO : AbstractDAO<WmdGuidePage>() {
    override val tableName: String = TABLE_PAGE
    override val pkName: String = COL_ID
    /**
     * Qualified with wmd_guide_page because the join brings in the link table's own
     * wmd_guide_page_id column.
     */
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_NAME, COL_PAGE_NUMBER, COL_CONTENT).map { "$TABLE_PAGE.$it" }.toTypedArray()

    override fun cursorToObject(cursor: Cursor) = WmdGuidePage(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getInt(COL_PAGE_NUMBER),
        cursor.getNullableString(COL_CONTENT)
    )

    /**
     * Joins pages to substance_wmd_guide_page, filters on the link table's substance_id, and sorts
     * by page_number, so a substance with pages 2, 1, 3 gets them back as 1, 2, 3.
     */
    fun find(substanceId: Int): List<WmdGuidePage> = find(
        UtilityQueryBuilder(
            "$TABLE_PAGE inner join $TABLE_SUBSTANCE_PAGE on $TABLE_PAGE.$COL_ID = $TABLE_SUBSTANCE_PAGE.$COL_ID",
            columnNames
        ).addParameter("$TABLE_SUBSTANCE_PAGE.substance_id", substanceId)
            .apply { sortOrder = "$TABLE_PAGE.$COL_PAGE_NUMBER" })

    companion object {
        const val TABLE_PAGE = "wmd_guide_page"
        const val TABLE_SUBSTANCE_PAGE = "substance_wmd_guide_page"
        const val COL_ID = "wmd_guide_page_id"
        const val COL_NAME = "name"
        const val COL_PAGE_NUMBER = "page_number"
        const val COL_CONTENT = "content"
    }
}
