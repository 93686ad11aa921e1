package gov.nih.nlm.wiser.common.miniMediators

import android.content.Context
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve

/** Opens the BLEVE table, optionally at one tank. */
interface BleveMediator : MiniMediator {
    fun showBleve(context: Context)

    fun showBleve(context: Context, bleve: Bleve)
}
