/*
 * Loads flow charts from flow_chart, each chart's starting decision from flow_decision, and each
 * decision's answers from flow_answer. FindFlowChart maps its chart row with its own lambda and
 * calls FindDecision for the start id, which reads the decision row and then runs findAnswers for
 * it. An answer holds only the id of the decision it leads to. Loading a decision therefore goes
 * one level deep, and the caller fetches the next decision by that id.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.FlowAnswer
import gov.nih.nlm.wiser.dataAccess.data.FlowChartData
import gov.nih.nlm.wiser.dataAccess.data.FlowDecision

/** Reads a flow chart by its tag, and its decisions with their answers. */
class FlowChartDAO : AbstractDAO<FlowDecision>() {
    override val tableName: String = TABLE_DECISION
    override val pkName: String = COL_DECISION_ID
    /**
     * Only these columns are read for a decision. The answers come from a separate query, not from
     * a join.
     */
    override val columnNames: Array<String> = arrayOf(COL_DECISION_ID, COL_DESCRIPTION, COL_HISTORY_DESC, COL_HISTORY_DESC_NO_HTML)

    override fun cursorToObject(cursor: Cursor): FlowDecision {
        // The id is read first because it fills the decision and also keys the answers query, so
        // each decision row costs one more query on flow_answer.
        val id = cursor.getInt(COL_DECISION_ID)
        return FlowDecision(
            id,
            cursor.getNullableString(COL_DESCRIPTION),
            cursor.getNullableString(COL_HISTORY_DESC),
            cursor.getNullableString(COL_HISTORY_DESC_NO_HTML),
            findAnswers(id)
        )
    }

    /** The decision with its answers in display order, or null for an unknown id. */
    fun FindDecision(decisionId: Int): FlowDecision? = retrieve(decisionId)

    /** The chart with the given tag and its starting decision, or null for an unknown tag. */
    fun FindFlowChart(tag: String?): FlowChartData? = retrieve(
        UtilityQueryBuilder(TABLE_CHART, arrayOf(COL_TAG, COL_TITLE, COL_DESCRIPTION, COL_START_ID, COL_PREVIEW_IMAGE))
            .addParameter(COL_TAG, tag)
    ) { cursor ->
        FlowChartData(
            cursor.getNullableString(COL_TAG),
            cursor.getNullableString(COL_TITLE),
            cursor.getNullableString(COL_DESCRIPTION),
            FindDecision(cursor.getInt(COL_START_ID)),
            cursor.getBlob(cursor.getColumnIndex(COL_PREVIEW_IMAGE))
        )
    }

    /**
     * Selects the answers whose flow_decision_id matches, ordered by display_order. Each row gives
     * the answer text and the destination decision id; for example, a row with
     * dest_flow_decision_id 7 becomes FlowAnswer(text, 7).
     */
    private fun findAnswers(decisionId: Int): List<FlowAnswer> = find(
        UtilityQueryBuilder(TABLE_ANSWER, arrayOf(COL_DESCRIPTION, COL_DEST_ID))
            .addParameter(COL_DECISION_ID, decisionId)
            .apply { sortOrder = COL_DISPLAY_ORDER }
    ) { cursor -> FlowAnswer(cursor.getNullableString(COL_DESCRIPTION), cursor.getInt(COL_DEST_ID)) }

    companion object {
        const val TABLE_CHART = "flow_chart"
        const val TABLE_DECISION = "flow_decision"
        const val TABLE_ANSWER = "flow_answer"
        const val COL_TAG = "tag"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_START_ID = "starting_flow_decision_id"
        const val COL_PREVIEW_IMAGE = "preview_image"
        const val COL_DECISION_ID = "flow_decision_id"
        const val COL_HISTORY_DESC = "history_desc"
        const val COL_HISTORY_DESC_NO_HTML = "history_desc_no_html"
        const val COL_DEST_ID = "dest_flow_decision_id"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
