/*
 * Maps rows of the aegl_stage table to AeglStage objects holding a name and a content tag. The
 * overrides give the AbstractDAO base the table, its key column and the columns to select.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.wiser.dataAccess.data.AeglStage

/**
 * Database access group for AEGL stage data.
 */
class AeglStageDAO : AbstractDAO<AeglStage>() {

    override val tableName: String = TABLE_AEGL_STAGE
    override val pkName: String = COL_STAGE_ID
    override val columnNames: Array<String> = COLUMNS

    /**
     * Reads by column name, so only name and content_tag matter here. The selected aegl_stage_id
     * is not stored in the AeglStage.
     */
    override fun cursorToObject(cursor: Cursor): AeglStage {
        val name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        val tag = cursor.getString(cursor.getColumnIndex(COL_CONTENT_TAG))
        return AeglStage(name, tag)
    }

    companion object {

        // database table names
        private const val TABLE_AEGL_STAGE = "aegl_stage"

        // database column names
        private const val COL_STAGE_ID = "aegl_stage_id"
        private const val COL_NAME = "name"
        private const val COL_CONTENT_TAG = "content_tag"

        // table to array column names
        private val COLUMNS = arrayOf(
            COL_STAGE_ID, COL_NAME, COL_CONTENT_TAG
        )
    }
}
