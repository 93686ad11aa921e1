/*
 * Builds an HTML summary of an Aegl record by filling string resource templates and appending them
 * in a fixed order. The order is: stage, optional date, a table with one row per level, then
 * conditional notes and a closing citation. The header, row, and footer resources together form
 * the table, so they must stay consistent with each other. Empty or null notes and stage tags add
 * nothing.
 */
package gov.nih.nlm.wiser.logic.formatters

import android.content.Context
import android.content.res.Resources
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.dataAccess.data.Aegl
import gov.nih.nlm.wiser.dataAccess.data.Biblio
import java.text.DateFormat
import java.text.SimpleDateFormat

class AeglFormatter
{
    // Returns content in HTML.
    fun formatHtml(context: Context, aegl: Aegl): String
    {
        val res: Resources = context.resources
        val builder = StringBuilder()

        builder.append(res.getString(R.string.Aegl_Stage, aegl.stage.name))

        // The date is formatted in the device's default locale using the long style and is omitted
        // when it is null.
        aegl.date?.let { builder.append(res.getString(R.string.Aegl_Date, SimpleDateFormat.getDateInstance(DateFormat.LONG).format(it))) }

        builder.append(res.getString(R.string.Aegl_TableHeader, aegl.unit.abbreviation))

        // Each row template takes the level followed by its 10-minute, 30-minute, 60-minute,
        // 4-hour, and 8-hour limits, in that order.
        for (level in aegl.levels)
        {
            builder.append(
                res.getString(R.string.Aegl_TableRow,
                              level.level,
                              level.limit10Min,
                              level.limit30Min,
                              level.limit60Min,
                              level.limit4Hr,
                              level.limit8Hr))
        }

        builder.append(res.getString(R.string.Aegl_TableFooter))

        // The NR explanation is added only when containsNR reports such entries for these
        // resources.
        if (aegl.containsNR(res))
        {
            builder.append(res.getString(R.string.Aegl_NR_note))
        }

        if (!aegl.notes.isNullOrEmpty())
        {
            builder.append(res.getString(R.string.Aegl_Notes, aegl.notes))
        }

        if (!aegl.stage.contentTag.isNullOrEmpty())
        {
            builder.append(res.getString(R.string.Aegl_StageNotes, aegl.stage.contentTag))
        }

        val biblio = Biblio.findById(BIBLIO_ID)
        // If the fixed bibliography id finds no record, the output simply ends after the notes,
        // with no citation.
        biblio?.let {
            BiblioFormatter.appendBiblio(context, builder, it, BiblioFormatter.formatBiblio(context, it), 1, false)
        }

        return builder.toString()
    }


    companion object
    {
        private const val BIBLIO_ID = 207
    }
}
