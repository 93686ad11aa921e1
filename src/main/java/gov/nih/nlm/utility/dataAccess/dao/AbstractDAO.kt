/*
 * Subclasses supply a table or join expression, its primary key column and the columns to read,
 * and AbstractQueryDAO's retrieve, find and findAll build their queries from these. The protected
 * getters let a subclass's cursorToObject read a column by name through the Cursor extension
 * functions.
 */
package gov.nih.nlm.utility.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString

/**
 * A DAO for one table: its name, primary key and columns.
 */
abstract class AbstractDAO<T> : AbstractQueryDAO<T>() {
    abstract val tableName: String
    abstract val pkName: String
    abstract val columnNames: Array<String>

    /**
     * Each call makes a new builder, so conditions that one caller adds never carry into the next
     * query.
     */
    override fun tableQuery() = UtilityQueryBuilder(tableName, columnNames)

    override fun keyColumn() = pkName

    protected fun getInt(cursor: Cursor, column: String): Int = cursor.getInt(column)

    protected fun getNullableInt(cursor: Cursor, column: String): Int? = cursor.getNullableInt(column)

    protected fun getNullableString(cursor: Cursor, column: String): String? = cursor.getNullableString(column)

    protected fun getBoolean(cursor: Cursor, column: String): Boolean = cursor.getBoolean(column)
}
