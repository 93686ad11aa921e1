package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.common.dataAccess.data.ErgSentence

/**
 * Renders ERG guide pages as HTML, sentence by sentence according to each sentence's code.
 * Subclasses may add a top border and a preface.
 */
open class ErgGuidePageDataFormatter {

    /** The kind of a guide-page sentence; [code] is the erg_sentence.code of the database. */
    enum class SentenceCode(val code: Int) {
        SENTENCECODE_GUIDE_NUMBER_HEADER(1),
        SENTENCECODE_MATERIAL_CATEGORY(2),
        SENTENCECODE_MAJOR_SECTION(3),
        SENTENCECODE_SUBSECTION(4),
        SENTENCECODE_TEXT(5),
        SENTENCECODE_BULLET(6);

        /** Section headings end the block of sentences before them. */
        fun isHeading() = this == SENTENCECODE_MAJOR_SECTION || this == SENTENCECODE_SUBSECTION

        companion object {
            @JvmStatic
            fun get(code: Int): SentenceCode = values().first { it.code == code }
        }
    }

    protected open fun addTopBorder(res: Resources, sb: StringBuilder) {
        sb.append(res.getString(R.string.Erg_Guide_TopBorder))
    }

    /** No preface by default. */
    protected open fun addPreface(
        context: Context, includePreface: Boolean, useGuideColor: Boolean, ergGuidePages: List<ErgGuidePage>, sb: StringBuilder
    ) {
    }

    /**
     * Every page for the browser: the top border and the preface (when there is TIIPAD data) once,
     * then each page with anchors at its public safety and evacuation headings.
     */
    fun formatAllGuidePageInBrowser(context: Context, ergGuidePages: List<ErgGuidePage>, hasTiipadData: Boolean): String {
        val sb = StringBuilder()
        addTopBorder(context.resources, sb)
        addPreface(context, hasTiipadData, false, ergGuidePages, sb)
        ergGuidePages.forEach {
            sb.append(formatGuideSentences(context, it.guidePageNumber, it.ergSentences, false, true))
        }
        return sb.toString()
    }

    /**
     * One page's sentences; [useGuideColor] puts them on the guide's colour, [addAnchors] names the
     * public safety and evacuation headings "pubsafety" and "evac" followed by the guide number.
     */
    fun formatGuideSentences(
        context: Context, guideNumber: Int, sentences: List<ErgSentence>, useGuideColor: Boolean, addAnchors: Boolean
    ): String {
        val res = context.resources
        val sb = StringBuilder()
        for (sentence in sentences) {
            val text = TextUtils.htmlEncode(sentence.stringValue)
            val anchor = when {
                !addAnchors -> null
                text.contains(res.getString(R.string.Erg_Guide_PublicSafetyHeading)) -> "pubsafety$guideNumber"
                text.contains(res.getString(R.string.Erg_Guide_EvacuationHeading)) -> "evac$guideNumber"
                else -> null
            }?.let { res.getString(R.string.Erg_Guide_Anchor, it) } ?: ""
            val template = when (SentenceCode.get(sentence.code)) {
                SentenceCode.SENTENCECODE_GUIDE_NUMBER_HEADER -> R.string.Erg_Guide_NumberHeaderHtml
                SentenceCode.SENTENCECODE_MATERIAL_CATEGORY -> R.string.Erg_Guide_MaterialCategoryHtml
                SentenceCode.SENTENCECODE_MAJOR_SECTION -> R.string.Erg_Guide_MajorSectionHtml
                SentenceCode.SENTENCECODE_SUBSECTION -> R.string.Erg_Guide_SubsectionHtml
                SentenceCode.SENTENCECODE_TEXT -> R.string.Erg_Guide_TextHtml
                SentenceCode.SENTENCECODE_BULLET -> R.string.Erg_Guide_BulletHtml
            }
            sb.append(res.getString(template, anchor, text))
        }
        val page = if (useGuideColor) R.string.Erg_Guide_ColoredPageHtml else R.string.Erg_Guide_PageHtml
        return res.getString(page, sb)
    }
}
