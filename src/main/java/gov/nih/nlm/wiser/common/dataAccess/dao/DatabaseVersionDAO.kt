/*
 * Reads the one-column version table through a single shared instance, which Java reaches as a
 * static getInstance; the version string also serves as the key column.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.common.dataAccess.data.DatabaseVersion

/** Reads the data version the database was built with. */
class DatabaseVersionDAO private constructor() : AbstractDAO<DatabaseVersion>() {
    override val tableName: String = "database_version"
    override val pkName: String = COL_VERSION
    override val columnNames: Array<String> = arrayOf(COL_VERSION)

    override fun cursorToObject(cursor: Cursor) = DatabaseVersion(cursor.getString(COL_VERSION))

    companion object {
        private const val COL_VERSION = "version"
        // The private constructor leaves this as the only instance.
        private val instance = DatabaseVersionDAO()

        @JvmStatic
        fun getInstance() = instance
    }
}
