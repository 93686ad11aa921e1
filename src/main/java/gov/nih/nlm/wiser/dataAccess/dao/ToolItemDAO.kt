/*
 * Maps tool_item rows to ToolItem objects and answers three list queries: the top level (parent id
 * ROOT_ID), the children of a given item, and the items linked to a profile through
 * profile_tool_item. Tree queries sort by the item's own display_order, while the profile query
 * sorts by the link table's display_order. Each query goes through the base find with a
 * UtilityQueryBuilder.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.Profile
import gov.nih.nlm.wiser.dataAccess.data.ToolItem

/**
 * Reads the tool items: the tree of tool folders and tools (parent 0 is the top level) and the
 * tools each profile shows on Home, all in display order.
 */
class ToolItemDAO : AbstractDAO<ToolItem>() {
    override val tableName: String = TABLE_TOOL_ITEM
    override val pkName: String = COL_ID
    /**
     * Columns are qualified with tool_item because findByProfile joins profile_tool_item, which
     * shares tool_item_id and display_order.
     */
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_NAME, COL_SHORT_NAME, COL_ICON, COL_TOOL_ID, COL_PARENT_ID).map { "$TABLE_TOOL_ITEM.$it" }.toTypedArray()

    /**
     * Sets all six fields, including tool id and parent id, so a caller can start the tool or walk
     * up the tree from any item.
     */
    override fun cursorToObject(cursor: Cursor) = ToolItem().apply {
        toolItemId = cursor.getInt(COL_ID)
        name = cursor.getNullableString(COL_NAME)
        shortName = cursor.getNullableString(COL_SHORT_NAME)
        iconResourceName = cursor.getNullableString(COL_ICON)
        toolId = cursor.getInt(COL_TOOL_ID)
        parentId = cursor.getInt(COL_PARENT_ID)
    }

    fun findById(id: Int): ToolItem? = retrieve(id)

    /**
     * Top-level items are the ones whose parent_id is 0.
     */
    fun findTopLevelItems(): List<ToolItem> = findByParent(ROOT_ID)

    fun findChildren(parent: ToolItem): List<ToolItem> = findByParent(parent.toolItemId)

    /**
     * Shared by both tree queries; a folder's children come out in display_order.
     */
    private fun findByParent(parentId: Int): List<ToolItem> = find(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(COL_PARENT_ID, parentId)
            .apply { sortOrder = COL_DISPLAY_ORDER })

    /**
     * Ordering by the link table's display_order lets the same item sit at a different place in
     * each profile, e.g. first for one profile and third for another.
     */
    fun findByProfile(profile: Profile): List<ToolItem> = find(
        UtilityQueryBuilder(
            "$TABLE_TOOL_ITEM inner join $TABLE_PROFILE_TOOL_ITEM on $TABLE_TOOL_ITEM.$COL_ID = $TABLE_PROFILE_TOOL_ITEM.$COL_ID",
            columnNames
        ).addParameter("$TABLE_PROFILE_TOOL_ITEM.profile_id", profile.profileId)
            .apply { sortOrder = "$TABLE_PROFILE_TOOL_ITEM.$COL_DISPLAY_ORDER" })

    companion object {
        const val ROOT_ID = 0
        const val TABLE_TOOL_ITEM = "tool_item"
        const val TABLE_PROFILE_TOOL_ITEM = "profile_tool_item"
        const val COL_ID = "tool_item_id"
        const val COL_NAME = "name"
        const val COL_SHORT_NAME = "short_name"
        const val COL_ICON = "icon_resource_name"
        const val COL_TOOL_ID = "tool_id"
        const val COL_PARENT_ID = "parent_id"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
