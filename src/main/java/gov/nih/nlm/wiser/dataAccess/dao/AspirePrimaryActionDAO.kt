/*
 * Builds each primary action from its own row plus child tables. Critical aspects and line items
 * are fetched by the action's id, and notes by each line item's id, all sorted by display_order.
 * These child queries run inside cursorToObject, so listing actions runs nested queries.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.dataAccess.data.AspireCriticalAspect
import gov.nih.nlm.wiser.dataAccess.data.AspireLineItem
import gov.nih.nlm.wiser.dataAccess.data.AspirePrimaryAction

/** Reads the PRISM primary actions with their critical aspects, line items and footnotes. */
class AspirePrimaryActionDAO : AbstractDAO<AspirePrimaryAction>() {
    override val tableName: String = "aspire_primary_action"
    override val pkName: String = COL_ID
    /**
     * display_order is sorted on but never selected.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_TITLE, COL_KEY_MESSAGE)

    /**
     * Costs two queries per action plus one per line item: an action with 3 line items runs 5
     * queries beyond its own row.
     */
    override fun cursorToObject(cursor: Cursor): AspirePrimaryAction {
        val id = cursor.getInt(COL_ID)
        return AspirePrimaryAction(
            cursor.getNullableString(COL_TITLE),
            cursor.getNullableString(COL_KEY_MESSAGE),
            find(byAction("aspire_critical_aspect", arrayOf(COL_TITLE, COL_ICON), id)) { c ->
                AspireCriticalAspect(c.getNullableString(COL_TITLE), c.getNullableString(COL_ICON))
            },
            find(byAction("aspire_line_item", arrayOf(COL_LINE_ITEM_ID, COL_LINE_TYPE, COL_TEXT), id)) { c ->
                AspireLineItem(c.getNullableString(COL_LINE_TYPE), c.getNullableString(COL_TEXT),
                    ArrayList(findNotes(c.getInt(COL_LINE_ITEM_ID))))
            }
        )
    }

    /** All primary actions in display order. */
    override fun findAll(): List<AspirePrimaryAction> =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    /**
     * The child tables use the parent's aspire_primary_action_id column name, so COL_ID works as
     * their filter.
     */
    private fun byAction(table: String, columns: Array<String>, actionId: Int) =
        UtilityQueryBuilder(table, columns).addParameter(COL_ID, actionId).apply { sortOrder = COL_DISPLAY_ORDER }

    private fun findNotes(lineItemId: Int): List<String> = find(
        UtilityQueryBuilder("aspire_line_item_note", arrayOf(COL_NOTE))
            .addParameter(COL_LINE_ITEM_ID, lineItemId)
            .apply { sortOrder = COL_DISPLAY_ORDER }
    ) { c -> c.getString(COL_NOTE) }

    /**
     * COL_TITLE and COL_DISPLAY_ORDER name columns in more than one table, so renaming one changes
     * several queries.
     */
    companion object {
        const val COL_ID = "aspire_primary_action_id"
        const val COL_TITLE = "title"
        const val COL_KEY_MESSAGE = "key_message"
        const val COL_ICON = "icon_resource_name"
        const val COL_LINE_ITEM_ID = "aspire_line_item_id"
        const val COL_LINE_TYPE = "line_type"
        const val COL_TEXT = "text"
        const val COL_NOTE = "note"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
