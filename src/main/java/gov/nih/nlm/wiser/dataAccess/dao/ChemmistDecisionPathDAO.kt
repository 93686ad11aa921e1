package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.wiser.dataAccess.data.ChemmistDecisionPath
import gov.nih.nlm.wiser.dataAccess.data.TestableOr

/**
 * Reads the CHEMM-IST decision paths of an answer and their validity tests. A test is the group
 * of answers sharing one test number on a path; it holds when the history has any of them.
 */
class ChemmistDecisionPathDAO : AbstractDAO<ChemmistDecisionPath>() {
    override val tableName: String = TABLE_PATH
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NEXT_QUESTION_ID)

    override fun cursorToObject(cursor: Cursor) =
        ChemmistDecisionPath(cursor.getInt(COL_ID), cursor.getNullableInt(COL_NEXT_QUESTION_ID))

    /** The paths of an answer, in the order they are tried. */
    fun findByAnswerId(answerId: Int): List<ChemmistDecisionPath> = find(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(ChemmistAnswerDAO.COL_ID, answerId)
            .apply { sortOrder = COL_DISPLAY_ORDER })

    fun findValidityTests(pathId: Int): List<TestableOr> {
        val answerDao = ChemmistAnswerDAO()
        val from = "$TABLE_TEST inner join ${ChemmistAnswerDAO.TABLE_ANSWER} on " +
                "$TABLE_TEST.${ChemmistAnswerDAO.COL_ID} = ${ChemmistAnswerDAO.TABLE_ANSWER}.${ChemmistAnswerDAO.COL_ID}"
        val builder = UtilityQueryBuilder(from, answerDao.columnNames + COL_TEST_GROUP)
            .addParameter("$TABLE_TEST.$COL_ID", pathId)
        return find(builder) { cursor -> Pair(cursor.getInt(COL_TEST_GROUP), answerDao.cursorToObject(cursor)) }
            .groupBy({ it.first }, { it.second })
            .values.map { TestableOr(it.toHashSet()) }
    }

    companion object {
        const val TABLE_PATH = "chemmist_decision_path"
        const val TABLE_TEST = "chemmist_decision_test"
        const val COL_ID = "chemmist_decision_path_id"
        const val COL_NEXT_QUESTION_ID = "next_chemmist_question_id"
        const val COL_TEST_GROUP = "test_group"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
