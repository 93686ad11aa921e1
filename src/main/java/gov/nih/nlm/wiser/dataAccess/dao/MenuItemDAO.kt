package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem

/**
 * Reads the substance menu items. display_order runs over the whole tree with each parent before
 * its children, the order Substance.getMenuItems needs to attach children.
 */
class MenuItemDAO : AbstractDAO<WiserMenuItem>() {
    override val tableName: String = TABLE_MENU_ITEM
    override val pkName: String = COL_ID
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_NAME, COL_SHORT_NAME, COL_PARENT_ID, COL_ELEMENT_CAT_ID).map { "$TABLE_MENU_ITEM.$it" }.toTypedArray()

    override fun cursorToObject(cursor: Cursor) = WiserMenuItem(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getNullableString(COL_SHORT_NAME),
        cursor.getInt(COL_PARENT_ID),
        cursor.getInt(COL_ELEMENT_CAT_ID)
    )

    /** The profile's menu items; the substance's data decides later which ones show. */
    @Suppress("UNUSED_PARAMETER")
    fun find(substanceId: Int, profileId: Int): List<WiserMenuItem> = find(
        UtilityQueryBuilder(
            "$TABLE_MENU_ITEM inner join $TABLE_MENU_ITEM_PROFILE on $TABLE_MENU_ITEM.$COL_ID = $TABLE_MENU_ITEM_PROFILE.$COL_ID",
            columnNames
        ).addParameter("$TABLE_MENU_ITEM_PROFILE.profile_id", profileId)
            .apply { sortOrder = "$TABLE_MENU_ITEM.$COL_DISPLAY_ORDER" })

    /** The first menu item showing this element category, or null. */
    fun findByElementCatId(elementCategoryId: Int): WiserMenuItem? = retrieve(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(COL_ELEMENT_CAT_ID, elementCategoryId)
            .apply { sortOrder = COL_ID })

    companion object {
        const val TABLE_MENU_ITEM = "menu_item"
        const val TABLE_MENU_ITEM_PROFILE = "menu_item_profile"
        const val COL_ID = "menu_item_id"
        const val COL_NAME = "name"
        const val COL_SHORT_NAME = "short_name"
        const val COL_PARENT_ID = "parent_id"
        const val COL_ELEMENT_CAT_ID = "element_cat_id"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
