/*
 * Reads cursor columns by name rather than by index. Each helper looks up the index with
 * getColumnIndex and passes it to the index-based getter. The nullable variants check isNull
 * first, so SQL NULL becomes Kotlin null.
 */
package gov.nih.nlm.utility.dataAccess.ext

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.util.ZipUtil

fun Cursor.getInt(columnName: String): Int {
    return getInt(getColumnIndex(columnName))
}

fun Cursor.getNullableInt(columnName: String): Int? {
    val columnIndex = getColumnIndex(columnName)
    // Zero and negative values are also returned as null, so a stored 0 reads back as null rather
    // than 0.
    return if (!isNull(columnIndex) && getInt(columnIndex) > 0) getInt(columnIndex) else null
}

fun Cursor.getDouble(columnName: String): Double {
    return getDouble(getColumnIndex(columnName))
}

fun Cursor.getNullableDouble(columnName: String): Double? {
    val columnIndex = getColumnIndex(columnName)
    return if (!isNull(columnIndex)) getDouble(columnIndex) else null
}

fun Cursor.getString(columnName: String): String {
    return this.getString(getColumnIndex(columnName))
}

fun Cursor.getNullableString(columnName: String): String? {
    val columnIndex = getColumnIndex(columnName)
    return if (!isNull(columnIndex)) getString(columnIndex) else null
}

fun Cursor.getBoolean(columnName: String): Boolean {
    // Any positive integer reads as true; 0 and negative values read as false.
    return getInt(getColumnIndex(columnName)) > 0
}

fun Cursor.getUnzippedString(columnName: String): String {
    return ZipUtil.decompressString(getBlob(getColumnIndex(columnName)))
}
