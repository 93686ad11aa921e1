/*
 * Loads every row of aspire_logistic_regression as AspireLogisticRegression curve parameters.
 * findLogisticRegression runs an unfiltered select-all query through the inherited find. It logs
 * any DataAccessException and rethrows it wrapped with the class name. cursorToObject reads by
 * fixed position, not by name, so it depends on the table's own column order.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import android.util.Log

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.AspireLogisticRegression

class AspireLogisticRegressionDAO : AbstractDAO<AspireLogisticRegression>() {

    override val tableName: String = TABLE_ASPIRE_LOGISTIC_REGRESSION
    override val pkName: String = COL_ID

    override val columnNames: Array<String> = COLUMNS


    fun findLogisticRegression(): List<AspireLogisticRegression> {
        val builder = UtilityQueryBuilder(TABLE_ASPIRE_LOGISTIC_REGRESSION, columnNames)
        return try {
            find(builder)
        } catch (e: DataAccessException) {
            Log.e(javaClass.name, e.toString())
            throw DataAccessException(
                "Error retrieving all objects with a given query: ${javaClass.name}", e
            )
        }
    }

    /**
     * The material comes from the row id minus one, so id 1 maps to Material.fromInt(0). The !!
     * throws if fromInt returns null for an id with no matching material.
     */
    override fun cursorToObject(cursor: Cursor): AspireLogisticRegression {
        return with(cursor) {
            AspireLogisticRegression(
                Bottom = getDouble(BOTTOM_COL_INDEX),
                Top = getDouble(TOP_COL_INDEX),
                LogEc50 = getDouble(LOGEC50_COL_INDEX),
                Hillslope = getDouble(HILLSLOPE_COL_INDEX),
                MaterialType = AspireLogisticRegression.Material.fromInt(getInt(ID_COL_INDEX) - 1)!!
            )
        }
    }

    companion object {

        private const val TABLE_ASPIRE_LOGISTIC_REGRESSION = "aspire_logistic_regression"

        private const val COL_ID = "aspire_logistic_regression_id"

        /**
         * Zero-based positions within a select-star row; position 1 is never read.
         */
        private const val BOTTOM_COL_INDEX = 2
        private const val TOP_COL_INDEX = 3
        private const val LOGEC50_COL_INDEX = 4
        private const val HILLSLOPE_COL_INDEX = 5
        private const val ID_COL_INDEX = 0

        /**
         * Selecting with a star makes each row follow the table's own column order, which the
         * index constants depend on.
         */
        private val COLUMNS = arrayOf("*")
    }
}
