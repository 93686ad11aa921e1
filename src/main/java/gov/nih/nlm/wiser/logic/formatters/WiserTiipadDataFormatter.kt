package gov.nih.nlm.wiser.logic.formatters

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.logic.formatters.TiipadDataFormatter
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory

/**
 * This is the Wiser version of the TiipadDataFormatter. It puts a note with a link to Wiser's
 * DOT ElementCategory in front of the TIIPAD data.
 */
class WiserTiipadDataFormatter : TiipadDataFormatter()
{
    /**
     * The lookup runs once per instance, on first use. A null result is cached as well and is not
     * retried.
     */
    private val ergElCategory: ElementCategory? by lazy { ElementCategory.findByAbbrev("DOT") }

    override fun formatTiipadInfo(context: Context, materials: List<ErgMaterial>, unitSystem: UnitSystem): String
    {
        val realExplanation = StringBuilder()

        // The link falls back to id 0 when no DOT category is found.
        val ergElCategoryId = ergElCategory?.elementCategoryId ?: 0
        val categoryLink = HtmlFormatter.createWiserLink(
            context, ergElCategoryId, context.resources.getString(R.string.Erg_Tiipad_NoteLinkText)
        )

        // The note is a format string with one slot for the link. It always comes before the base
        // formatter's TIIPAD output.
        realExplanation.append(String.format(context.resources.getString(R.string.Erg_Tiipad_Note), categoryLink))
            .append(super.formatTiipadInfo(context, materials, unitSystem))

        return realExplanation.toString()
    }
}
