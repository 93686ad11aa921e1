/*
 * Maps rows of the aegl table to Aegl objects and looks one up by substance. The tableName,
 * pkName, columnNames and cursorToObject overrides give the AbstractDAO base the table, key
 * column, projection and row mapping it works from. cursorToObject gathers fifteen per-duration
 * limit columns into three AeglLevel entries numbered 1 to 3. It resolves the stored unit and
 * stage ids through UfUnit and AeglStage. retrieveBySubstance filters on substance_id and hands
 * the query to the inherited retrieve.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.dataAccess.util.FormatUtil
import gov.nih.nlm.wiser.dataAccess.data.Aegl
import gov.nih.nlm.wiser.dataAccess.data.AeglLevel
import gov.nih.nlm.wiser.dataAccess.data.AeglStage

/**
 * Database access group for AEGL data.
 */
class AeglDAO : AbstractDAO<Aegl>() {

    override val tableName: String = TABLE_AEGL
    override val pkName: String = COL_AEGL_ID
    /**
     * The projection leaves out aegl_id and substance_id, so neither value is read back into the
     * Aegl built by cursorToObject.
     */
    override val columnNames: Array<String> = COLUMNS

    /**
     * Columns are looked up by name, so the order of COLUMNS does not affect this mapping. Each
     * level reads its 10min, 30min, 60min, 4hr and 8hr columns as strings and passes them after
     * the level number in that order.
     */
    override fun cursorToObject(cursor: Cursor): Aegl {
        val level1_10min = cursor.getString(cursor.getColumnIndex(COL_LEVEL1_10MIN))
        val level1_30min = cursor.getString(cursor.getColumnIndex(COL_LEVEL1_30MIN))
        val level1_60min = cursor.getString(cursor.getColumnIndex(COL_LEVEL1_60MIN))
        val level1_4hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL1_4HR))
        val level1_8hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL1_8HR))
        val aeglLevel1 = AeglLevel(
            1, level1_10min, level1_30min, level1_60min, level1_4hr, level1_8hr
        )
        val level2_10min = cursor.getString(cursor.getColumnIndex(COL_LEVEL2_10MIN))
        val level2_30min = cursor.getString(cursor.getColumnIndex(COL_LEVEL2_30MIN))
        val level2_60min = cursor.getString(cursor.getColumnIndex(COL_LEVEL2_60MIN))
        val level2_4hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL2_4HR))
        val level2_8hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL2_8HR))
        val aeglLevel2 = AeglLevel(
            2, level2_10min, level2_30min, level2_60min, level2_4hr, level2_8hr
        )
        val level3_10min = cursor.getString(cursor.getColumnIndex(COL_LEVEL3_10MIN))
        val level3_30min = cursor.getString(cursor.getColumnIndex(COL_LEVEL3_30MIN))
        val level3_60min = cursor.getString(cursor.getColumnIndex(COL_LEVEL3_60MIN))
        val level3_4hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL3_4HR))
        val level3_8hr = cursor.getString(cursor.getColumnIndex(COL_LEVEL3_8HR))
        val aeglLevel3 = AeglLevel(
            3, level3_10min, level3_30min, level3_60min, level3_4hr, level3_8hr
        )
        // The list is built in level order, so index 0 holds level 1 and index 2 holds level 3.
        val levels: List<AeglLevel> = listOf(aeglLevel1, aeglLevel2, aeglLevel3)
        val units = UfUnit.getUnit(cursor.getInt(cursor.getColumnIndex(COL_UNITS_ID)))
        // The !! throws a NullPointerException when AeglStage.retrieve returns null for the stored
        // stage_id, so every row needs a stage id that resolves.
        val stage = AeglStage.retrieve(cursor.getInt(cursor.getColumnIndex(COL_STAGE_ID)))!!
        // The date is read as text and passed through FormatUtil.formatDate before it is stored in
        // the Aegl.
        val date = FormatUtil.formatDate(cursor.getString(cursor.getColumnIndex(COL_DATE)))
        val notes = cursor.getString(cursor.getColumnIndex(COL_NOTES))
        return Aegl(
            unit = units,
            stage = stage,
            date = date,
            levels = levels,
            notes = notes
        )
    }

    /**
     * Builds a query over the COLUMNS projection with one equality filter on substance_id and
     * returns whatever the inherited retrieve yields. The result is nullable, so callers must
     * handle the case where retrieve finds nothing. A DataAccessException from the base propagates
     * unchanged.
     */
    @Throws(DataAccessException::class)
    fun retrieveBySubstance(substanceId: Int): Aegl? {
        val builder = UtilityQueryBuilder(TABLE_AEGL, COLUMNS)
        builder.addParameter(COL_SUBSTANCE_ID, substanceId)
        return retrieve(builder)
    }

    companion object {

        // database table names
        private const val TABLE_AEGL = "aegl"

        // database column names
        private const val COL_AEGL_ID = "aegl_id"
        private const val COL_UNITS_ID = "units_id"
        private const val COL_STAGE_ID = "stage_id"
        private const val COL_DATE = "date"
        private const val COL_NOTES = "notes"
        /**
         * Used only as the filter in retrieveBySubstance; it is not part of COLUMNS.
         */
        private const val COL_SUBSTANCE_ID = "substance_id"
        /**
         * Level columns follow the pattern levelN_duration, with five durations for each of levels
         * 1 to 3, fifteen columns in all.
         */
        private const val COL_LEVEL1_10MIN = "level1_10min"
        private const val COL_LEVEL1_30MIN = "level1_30min"
        private const val COL_LEVEL1_60MIN = "level1_60min"
        private const val COL_LEVEL1_4HR = "level1_4hr"
        private const val COL_LEVEL1_8HR = "level1_8hr"
        private const val COL_LEVEL2_10MIN = "level2_10min"
        private const val COL_LEVEL2_30MIN = "level2_30min"
        private const val COL_LEVEL2_60MIN = "level2_60min"
        private const val COL_LEVEL2_4HR = "level2_4hr"
        private const val COL_LEVEL2_8HR = "level2_8hr"
        private const val COL_LEVEL3_10MIN = "level3_10min"
        private const val COL_LEVEL3_30MIN = "level3_30min"
        private const val COL_LEVEL3_60MIN = "level3_60min"
        private const val COL_LEVEL3_4HR = "level3_4hr"
        private const val COL_LEVEL3_8HR = "level3_8hr"

        // table to array column names
        private val COLUMNS = arrayOf(
            COL_UNITS_ID, COL_STAGE_ID, COL_DATE,
            COL_LEVEL1_10MIN, COL_LEVEL1_30MIN, COL_LEVEL1_60MIN, COL_LEVEL1_4HR, COL_LEVEL1_8HR,
            COL_LEVEL2_10MIN, COL_LEVEL2_30MIN, COL_LEVEL2_60MIN, COL_LEVEL2_4HR, COL_LEVEL2_8HR,
            COL_LEVEL3_10MIN, COL_LEVEL3_30MIN, COL_LEVEL3_60MIN, COL_LEVEL3_4HR, COL_LEVEL3_8HR,
            COL_NOTES
        )
    }
}
