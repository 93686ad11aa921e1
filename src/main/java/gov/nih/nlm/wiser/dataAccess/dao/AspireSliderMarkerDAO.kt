/*
 * Maps each slider-marker row to a substance name and its HTV value, and serves the whole table as
 * one list sorted ascending by HTV value.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.AspireSliderData

/** Reads the example chemicals shown beside the ASPIRE volatility slider. */
class AspireSliderMarkerDAO : AbstractDAO<AspireSliderData>() {
    override val tableName: String = "aspire_slider_marker"
    override val pkName: String = "aspire_slider_marker_id"
    /**
     * The primary key is not selected, because AspireSliderData takes only the name and the value.
     */
    override val columnNames: Array<String> = arrayOf(COL_SUBSTANCE_NAME, COL_HTV_VALUE)

    override fun cursorToObject(cursor: Cursor) =
        AspireSliderData(cursor.getNullableString(COL_SUBSTANCE_NAME), cursor.getDouble(COL_HTV_VALUE))

    /** The markers, ascending by HTV value. */
    val sliderData: List<AspireSliderData>
        get() = find(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_HTV_VALUE })

    /**
     * COL_HTV_VALUE serves both as a selected column and as the sort key of sliderData.
     */
    companion object {
        const val COL_SUBSTANCE_NAME = "substance_name"
        const val COL_HTV_VALUE = "htv_value"
    }
}
