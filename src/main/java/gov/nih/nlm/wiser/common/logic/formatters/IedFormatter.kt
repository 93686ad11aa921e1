package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg

/** Class for formatting IED data. */
class IedFormatter {
    companion object {
        /**
         * Format the IED as HTML.
         *
         * @param context The calling context.
         * @param ied The data to format.
         * @return The formatted output.
         */
        fun formatHtml(context: Context, ied: ErgIed): String {
            // Stays empty, and is returned that way, when the IED is neither a high explosive nor
            // an LPG standoff.
            var output = ""

            if (ied is ErgIedStandoffHiExp) {
                output += ErgIedHighExplosiveFormatter().formatHtml(context, ied)
            }

            // LPG output takes precedence over the high explosive output
            if (ied is ErgIedStandoffLpg) {
                // Plain assignment discards any high explosive text, so an IED of both types shows
                // only LPG output.
                output = ErgIedLpgFormatter().formatHtml(context, ied)
            }

            return output
        }
    }
}
