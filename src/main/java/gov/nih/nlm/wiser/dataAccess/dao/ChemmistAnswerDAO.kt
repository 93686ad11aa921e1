/*
 * Maps chemmist_answer rows to ChemmistAnswer objects and finds them either by question, sorted by
 * display order, or through the chemmist_rule_answer link table for one rule. The rule lookup
 * returns a hash set, so its order follows hashing rather than the database, and answers that are
 * equal under ChemmistAnswer's equality appear only once.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer

/** Reads the CHEMM-IST answers of a question or of a rule. */
class ChemmistAnswerDAO : AbstractDAO<ChemmistAnswer>() {
    override val tableName: String = TABLE_ANSWER
    override val pkName: String = COL_ID
    /**
     * Each column is prefixed with chemmist_answer, as in chemmist_answer.chemmist_answer_id. This
     * lets the rule join, and ChemmistDecisionPathDAO's join with its test table, select these
     * columns without ambiguity.
     */
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_QUESTION_ID, COL_DESCRIPTION).map { "$TABLE_ANSWER.$it" }.toTypedArray()

    override fun cursorToObject(cursor: Cursor) = ChemmistAnswer(
        cursor.getInt(COL_ID),
        cursor.getInt(COL_QUESTION_ID),
        cursor.getNullableString(COL_DESCRIPTION)
    )

    /** The answers of a question, in display order. */
    fun findByQuestionId(questionId: Int): List<ChemmistAnswer> = find(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(COL_QUESTION_ID, questionId)
            .apply { sortOrder = COL_DISPLAY_ORDER })

    /** The answers that must all be given for a rule to fire. */
    fun findByRuleId(ruleId: Int): Set<ChemmistAnswer> = find(
        UtilityQueryBuilder(
            "$TABLE_ANSWER inner join $TABLE_RULE_ANSWER on $TABLE_ANSWER.$COL_ID = $TABLE_RULE_ANSWER.$COL_ID",
            columnNames
        ).addParameter("$TABLE_RULE_ANSWER.chemmist_rule_id", ruleId)
    ).toHashSet()

    /**
     * These names are public because ChemmistDecisionPathDAO builds its own join from them.
     */
    companion object {
        const val TABLE_ANSWER = "chemmist_answer"
        const val TABLE_RULE_ANSWER = "chemmist_rule_answer"
        const val COL_ID = "chemmist_answer_id"
        const val COL_QUESTION_ID = "chemmist_question_id"
        const val COL_DESCRIPTION = "description"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
