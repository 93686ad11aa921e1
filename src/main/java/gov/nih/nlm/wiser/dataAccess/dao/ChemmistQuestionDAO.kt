/*
 * Maps chemmist_question rows to ChemmistQuestion objects, finds the starting question by the
 * lowest display order, and counts questions with a count(*) query.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ChemmistQuestion

/** Reads the CHEMM-IST questions. */
class ChemmistQuestionDAO : AbstractDAO<ChemmistQuestion>() {
    override val tableName: String = TABLE_QUESTION
    override val pkName: String = COL_ID
    /**
     * display_order is not selected; it is used only to order findFirst.
     */
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_TITLE, COL_DESCRIPTION, COL_HELP_TIP, COL_SIGN_ONLY)

    override fun cursorToObject(cursor: Cursor) = ChemmistQuestion(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_TITLE),
        cursor.getNullableString(COL_DESCRIPTION),
        cursor.getNullableString(COL_HELP_TIP),
        cursor.getBoolean(COL_SIGN_ONLY)
    )

    /** The question with the lowest display order. */
    fun findFirst(): ChemmistQuestion? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).apply { sortOrder = COL_DISPLAY_ORDER })

    /** Number of questions, or of sign-only questions only. */
    fun countQuestions(signOnly: Boolean): Int {
        // Selects only count(*), so no question columns are fetched for counting.
        val builder = UtilityQueryBuilder(tableName, arrayOf("count(*)"))
        // With signOnly false, no filter is added, so the count covers every question, not just
        // the questions that are not sign-only. With signOnly true, it covers only rows where
        // sign_only equals 1.
        if (signOnly) {
            builder.addParameter(COL_SIGN_ONLY, 1)
        }
        return resultCount(builder)
    }

    /**
     * COL_SIGN_ONLY is read as a Boolean when loading a question but filtered with the integer 1
     * when counting.
     */
    companion object {
        const val TABLE_QUESTION = "chemmist_question"
        const val COL_ID = "chemmist_question_id"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_HELP_TIP = "help_tip"
        const val COL_SIGN_ONLY = "sign_only"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
