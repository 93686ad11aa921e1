/*
 * Reads the sector X breakpoint rows, each an id, an integer upper bound and a Double multiplier,
 * and lists them all sorted by that upper bound.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.wiser.dataAccess.data.ChemmistSectorXBreak

/** Reads the sector X breakpoints, ascending by upper bound as ChemmistRule needs them. */
class ChemmistSectorXBreakDAO : AbstractDAO<ChemmistSectorXBreak>() {
    override val tableName: String = "chemmist_sector_x_break"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_HIGH, COL_MULTIPLIER)

    override fun cursorToObject(cursor: Cursor) =
        ChemmistSectorXBreak(cursor.getInt(COL_ID), cursor.getInt(COL_HIGH), cursor.getDouble(COL_MULTIPLIER))

    /**
     * Overrides the inherited findAll to add the sort: rows with high values 50, 10 and 30 come
     * back as 10, 30, 50.
     */
    override fun findAll(): List<ChemmistSectorXBreak> =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_HIGH })

    companion object {
        const val COL_ID = "chemmist_sector_x_break_id"
        const val COL_HIGH = "high"
        const val COL_MULTIPLIER = "multiplier"
    }
}
