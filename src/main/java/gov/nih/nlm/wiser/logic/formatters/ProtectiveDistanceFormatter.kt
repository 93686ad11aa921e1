/*
 * Produces protective-distance text for a substance from one of two sources. If any material has
 * TIIPAD data, the TIIPAD formatter renders all the materials in the user's unit system.
 * Otherwise, the distance is extracted from the substance's ERG guide pages.
 */
package gov.nih.nlm.wiser.logic.formatters

import android.content.Context
import android.util.Log
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.UniversalMediator
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.dataAccess.data.Substance

class ProtectiveDistanceFormatter
{
    private val mTiipadFormatter = WiserTiipadDataFormatter()
    private val mGuidePageFormatter = GuidePageDataFormatter()


    fun formatSubstance(context: Context, uniMediator: UniversalMediator, substance: Substance): String?
    {
        return try
        {
            val materialList = substance.materialList
            // One flagged material is enough; for example, with three materials and only one
            // flagged, all three go to the TIIPAD formatter.
            if (materialList.any { it.hasTiipadData })
            {
                val settings = uniMediator.getSettings(context)
                mTiipadFormatter.formatTiipadInfo(context, materialList, settings.unitSystem)
            }
            else
            {
                val guidePages = ErgGuidePage.findBySubstance(substance.substanceId)
                mGuidePageFormatter.extractProtectiveDistance(context, guidePages)
            }
        }
        catch (error: DataAccessException)
        {
            Log.e(this::class.java.name, "Can't get TIIPAD data", error)
            null
        }
    }
}
