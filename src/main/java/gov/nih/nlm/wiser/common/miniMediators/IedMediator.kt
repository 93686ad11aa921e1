/*
 * Declares the calls that open the IED stand-off screens: the full distance tables, or a single
 * high-explosive or LPG threat row passed in as a data object.
 */
package gov.nih.nlm.wiser.common.miniMediators

import android.content.Context
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg

/** Opens the IED stand-off distances, optionally at one threat. */
interface IedMediator : MiniMediator {
    fun showIed(context: Context)

    fun showHighExplosiveIed(context: Context, ied: ErgIedStandoffHiExp)

    fun showLpgIed(context: Context, ied: ErgIedStandoffLpg)
}
