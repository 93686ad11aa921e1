package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg

/**
 * Formats values of a liquid propane gas device threat for use in a view.
 *
 * @constructor Creates a ErgIedLpgFormatter object.
 */
class ErgIedLpgFormatter : UnitFormatter() {

    /**
     * Formats the mass numerator.
     * @param context The current context.
     * @param ied The LPG device whose data is being formatted.
     * @return A String with the mass numerator formatted with its units.
     */
    fun massNumerator(context: Context, ied: ErgIedStandoffLpg): String? {
        // Numerator and denominator each carry their own unit, unlike the distances, which share
        // distanceUnit. formatHtml places the threat description first, then numerator,
        // denominator, fireball diameter and safe distance, and the placeholders in
        // Erg_IedLpg_Table must match that order.
        return format(context, ied.massNumerator, ied.massNumeratorUnit)
    }

    /**
     * Formats the mass denominator.
     * @param context The current context.
     * @param ied The LPG device whose data is being formatted.
     * @return A String with the mass denominator formatted with its units.
     */
    fun massDenominator(context: Context, ied: ErgIedStandoffLpg): String? {
        return format(context, ied.massDenominator, ied.massDenominatorUnit)
    }

    /**
     * Formats the fireball diameter.
     * @param context The current context.
     * @param ied The LPG device whose data is being formatted.
     * @return A String with the fireball diameter formatted with its units.
     */
    fun fireballDiameter(context: Context, ied: ErgIedStandoffLpg): String? {
        // Fireball diameter and safe distance share distanceUnit.
        return format(context, ied.fireballDiameter, ied.distanceUnit)
    }

    /**
     * Formats the safe distance.
     * @param context The current context.
     * @param ied The LPG device whose data is being formatted.
     * @return A String with the safe distance formatted with its units.
     */
    fun safeDistance(context: Context, ied: ErgIedStandoffLpg): String? {
        return format(context, ied.safeDistance, ied.distanceUnit)
    }

    /**
     * Generates HTML that summarizes the Liquid Propane Gas Improvised Explosive Device
     * threat.
     * @param context A context that permits access to string resources and the database
     * @param iedLpg The LPG device that is the subject of the summary
     * @return The IED summary HTML for large LPG threats.
     */
    fun formatHtml(context: Context, iedLpg: ErgIedStandoffLpg) = context.resources.getString(R.string.Erg_IedLpg_Table)
            .format(iedLpg.threatDescription, massNumerator(context, iedLpg),
                    massDenominator(context, iedLpg), fireballDiameter(context, iedLpg),
                    safeDistance(context, iedLpg))
}
