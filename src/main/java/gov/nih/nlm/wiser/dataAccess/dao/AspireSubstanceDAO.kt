/*
 * Looks up a substance's HTV value in aspire_substance by substance id. The DAO is typed on Double
 * because each row maps to that single value, and a substance with no row falls back to the shared
 * default.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.wiser.dataAccess.data.Substance

/** Reads the ASPIRE volatility (HTV value) of a substance. */
class AspireSubstanceDAO : AbstractDAO<Double>() {
    override val tableName: String = TABLE_ASPIRE_SUBSTANCE
    override val pkName: String = COL_ID
    /**
     * Only the value column is selected, since nothing else from the row is kept.
     */
    override val columnNames: Array<String> = arrayOf(COL_HTV_VALUE)

    override fun cursorToObject(cursor: Cursor): Double = cursor.getDouble(COL_HTV_VALUE)

    /** The substance's HTV value, or Substance.DEFAULT_HTV_VALUE when it has none. */
    fun FindBySubstanceId(substanceId: Int): Double =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter(COL_SUBSTANCE_ID, substanceId))
            ?: Substance.DEFAULT_HTV_VALUE.toDouble()

    companion object {
        const val TABLE_ASPIRE_SUBSTANCE = "aspire_substance"
        // The table's own key differs from COL_SUBSTANCE_ID, which is the column lookups filter
        // on.
        const val COL_ID = "aspire_substance_id"
        const val COL_SUBSTANCE_ID = "substance_id"
        const val COL_HTV_VALUE = "htv_value"
    }
}
