/*
 * Maps profile rows to Profile objects and overrides findAll so that the full list comes back
 * sorted by display_order.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.Profile

/** Reads the user profiles, in display order. */
class ProfileDAO : AbstractDAO<Profile>() {
    override val tableName: String = TABLE_PROFILE
    override val pkName: String = COL_ID
    /**
     * The icon column holds a resource name as text and is passed through unchanged.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME, COL_ICON, COL_DESCRIPTION)

    override fun cursorToObject(cursor: Cursor) = Profile(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getNullableString(COL_ICON),
        cursor.getNullableString(COL_DESCRIPTION)
    )

    /**
     * Sorts on display_order, a column that is not part of the Profile. The result type stays
     * nullable to match the overridden signature.
     */
    override fun findAll(): List<Profile>? =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    companion object {
        const val TABLE_PROFILE = "profile"
        const val COL_ID = "profile_id"
        const val COL_NAME = "name"
        const val COL_ICON = "icon_resource_name"
        const val COL_DESCRIPTION = "description"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
