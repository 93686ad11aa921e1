package gov.nih.nlm.wiser.common.dataAccess.data

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgGuideDistanceSentenceDAO
import gov.nih.nlm.wiser.common.guiLayer.util.LocalizedNumberExtractionFormatter

/**
 * Object to handle retrieving the database information
 * regarding a fire associated with an isolation
 * or evacuation distance.
 */
class ErgGuideDistanceSentence( val dbId: Int,
                                val text: String,
                                val locale: UfLocale)
{
    /**
     * Formats the [text] with a [LocalizedNumberExtractionFormatter]
     * for the given unit system.
     */
    fun format(context: Context, unitSystem: UnitSystem) : String =
            LocalizedNumberExtractionFormatter(context, unitSystem).format(text)

    companion object {
        // The default locale is resolved at each call, so omitting it follows whatever locale is
        // preferred at that moment.
        fun retrieve(id: Int, locale: UfLocale = UfLocale.getPreferred()): ErgGuideDistanceSentence =
                ErgGuideDistanceSentenceDAO().retrieve(id, locale)
    }

}
