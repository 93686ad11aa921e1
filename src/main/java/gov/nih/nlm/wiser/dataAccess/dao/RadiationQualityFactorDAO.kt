/*
 * Loads the radiation quality factors from radiation_quality_factor, each a name with a value.
 * GetRadiationQualityFactors lists them all, sorted by display_order.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.RadiationQualityFactor

/** Reads the radiation quality factors (weighting of each kind of radiation). */
class RadiationQualityFactorDAO : AbstractDAO<RadiationQualityFactor>() {
    override val tableName: String = "radiation_quality_factor"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME, COL_VALUE)

    /**
     * The value is read with getInt, so each factor is a whole number here.
     */
    override fun cursorToObject(cursor: Cursor) = RadiationQualityFactor(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getInt(COL_VALUE)
    )

    /** All quality factors in display order. */
    fun GetRadiationQualityFactors(): List<RadiationQualityFactor> =
        find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    /**
     * display_order is used only for sorting and is not among the selected columns.
     */
    companion object {
        const val COL_ID = "radiation_quality_factor_id"
        const val COL_NAME = "name"
        const val COL_VALUE = "value"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
