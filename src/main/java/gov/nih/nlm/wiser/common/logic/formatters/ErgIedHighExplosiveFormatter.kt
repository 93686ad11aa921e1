package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp

/**
 * Formats values of a high explosive device threat for use in a view.
 *
 * @constructor Creates a ErgIedHighExplosiveFormatter object.
 */
class ErgIedHighExplosiveFormatter : UnitFormatter() {

    /**
     * Formats the explosives capacity.
     * @param context The current context.
     * @param ied The high explosive device whose data is being formatted.
     * @return A String with explosives capacity formatted with its units.
     */
    fun explosivesCapacity(context: Context, ied: ErgIedStandoffHiExp): String? {
        // formatHtml passes the raw threatDescription and iconResourceName before these formatted
        // values. The placeholders in Erg_IedHiExp_Table must follow the order description, icon,
        // capacity, mandatory evacuation, shelter zone, preferred evacuation.
        return format(context, ied.explosivesCapacity, ied.explosivesCapacityUnit)
    }

    /**
     * Formats the mandatory evacuation distance.
     * @param context The current context.
     * @param ied The high explosive device whose data is being formatted.
     * @return A String with the mandatory evacuation distance formatted with its units.
     */
    fun mandatoryEvacuationDistance(context: Context, ied: ErgIedStandoffHiExp): String? {
        // Mandatory evacuation, the shelter zone bounds and preferred evacuation all share
        // distanceUnit.
        return format(context, ied.mandatoryEvacuationDistance, ied.distanceUnit)
    }

    /**
     * Formats the shelter in place zone.
     * @param context The current context.
     * @param ied The high explosive device whose data is being formatted.
     * @return A String with the shelter in place zone range formatted with its units.
     */
    fun shelterInPlaceZone(context: Context, ied: ErgIedStandoffHiExp): String? {
        // Both range bounds are formatted in the same unit.
        return formatRange(
                context, ied.shelterInPlaceZoneLow, ied.shelterInPlaceZoneHigh, ied.distanceUnit)
    }

    /**
     * Formats the preferred evacuation distance.
     * @param context The current context.
     * @param ied The high explosive device whose data is being formatted.
     * @return A String with the preferred evacuation distance formatted with its units
     * and prefix.
     */
    fun preferredEvacuationDistance(context: Context, ied: ErgIedStandoffHiExp): String? {
        // The prefix goes into the fourth (prefix) slot and the suffix is left at its default.
        return format(context, ied.preferredEvacuationDistance, ied.distanceUnit, ied.preferredEvacuationDistancePrefix)
    }

    /**
     * Generates HTML that summarize the Improvised Explosive Device threat.
     * @param context A context that permits access to string resources and the database
     * @param iedHighExplosive The high explosive device that is the subject of the summary
     * @return The IED high explosive device summary HTML.
     */
    fun formatHtml(context: Context, iedHighExplosive: ErgIedStandoffHiExp): String =
            context.resources.getString(R.string.Erg_IedHiExp_Table)
                    .format(iedHighExplosive.threatDescription,
                            iedHighExplosive.iconResourceName, explosivesCapacity(context, iedHighExplosive),
                            mandatoryEvacuationDistance(
                                    context, iedHighExplosive), shelterInPlaceZone(context, iedHighExplosive),
                            preferredEvacuationDistance(context, iedHighExplosive))
}
