package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.wiser.common.dataAccess.data.LinkHandlerDataRow

class LinkHandlerDAO : AbstractDAO<LinkHandlerDataRow>()
{
    override val tableName: String = TABLE_LINK_HANDLER
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): LinkHandlerDataRow
    {
        return LinkHandlerDataRow(
            cursor.getInt(cursor.getColumnIndex(COL_ID)),
            cursor.getString(cursor.getColumnIndex(COL_PATH)),
            cursor.getString(cursor.getColumnIndex(COL_HANDLER_CLASS))
        )
    }

    /**
     * Returns a fully qualified class name that can be used to perform some action given a [path] from a
     * url link. Returns null if no class can be found.
     */
    fun findHandlerClassName(path: String?): String?
    {
        // Matches the path exactly; no wildcard is added. The other query-builder arguments are
        // left null.
        val qb = UtilityQueryBuilder(TABLE_LINK_HANDLER, null, "path = ?", arrayOf(path), null, null, null)
        // Null when no row has this path.
        return retrieve(qb)?.handlerClass
    }

    companion object
    {
        const val TABLE_LINK_HANDLER = "link_handler"

        const val COL_ID = "id"
        const val COL_PATH = "path"
        const val COL_HANDLER_CLASS = "handler_class"
        val COLUMNS = arrayOf(
            COL_ID,
            COL_PATH,
            COL_HANDLER_CLASS
        )
    }
}
