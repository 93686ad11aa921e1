/*
 * Maps rows of tool_info to ToolInfo objects and looks one up by its tool_id primary key through
 * the base retrieve.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo

/** Reads how each tool is started: its activity class and argument. */
class ToolInfoDAO : AbstractDAO<ToolInfo>() {
    override val tableName: String = "tool_info"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_CLASS, COL_ARG, COL_REUSE_HASH_CODE)

    /**
     * Copies the class name and argument, either of which may be null, and the reuse hash code
     * into a fresh ToolInfo.
     */
    override fun cursorToObject(cursor: Cursor) = ToolInfo().apply {
        androidClassName = cursor.getNullableString(COL_CLASS)
        arg = cursor.getNullableString(COL_ARG)
        reuseHashCode = cursor.getInt(COL_REUSE_HASH_CODE)
    }

    /**
     * Delegates to the base retrieve on the primary key named by pkName.
     */
    fun findById(id: Int): ToolInfo? = retrieve(id)

    companion object {
        const val COL_ID = "tool_id"
        const val COL_CLASS = "android_class_name"
        const val COL_ARG = "arg"
        const val COL_REUSE_HASH_CODE = "reuse_hash_code"
    }
}
