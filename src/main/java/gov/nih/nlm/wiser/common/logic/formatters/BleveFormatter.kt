package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve

/**
 * Formats values of a BLEVE for use in a view.
 *
 * @constructor Creates a BleveFormatter object.
 */
class BleveFormatter : UnitFormatter() {

    /**
     * Formats the capacity.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the capacity formatted with its units.
     */
    fun capacity(context: Context, bleve: Bleve): String? {
        // Each helper supplies one positional argument to formatHtml, in the order capacity,
        // diameter, length, propane mass, minimum time to failure, approximate time to empty,
        // fireball radius, emergency response, minimum evacuation, preferred evacuation, cooling
        // water flow rate. The placeholders in Erg_Bleve_Table must follow that same order.
        return format(context, bleve.capacity, bleve.capacityUnit)
    }

    /**
     * Formats the diameter.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the diameter formatted with its units.
     */
    fun diameter(context: Context, bleve: Bleve): String? {
        // Diameter, length, fireball radius and all three distances share the single distanceUnit,
        // so a BLEVE record cannot mix distance units.
        return format(context, bleve.diameter, bleve.distanceUnit)
    }

    /**
     * Formats the length.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the length formatted with its units.
     */
    fun length(context: Context, bleve: Bleve): String? {
        return format(context, bleve.length, bleve.distanceUnit)
    }

    /**
     * Formats the propane mass.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the propane mass formatted with its units.
     */
    fun propaneMass(context: Context, bleve: Bleve): String? {
        // Mass has its own unit, independent of capacityUnit.
        return format(context, bleve.propaneMass, bleve.massUnit)
    }

    /**
     * Formats the minimum time to failure.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the minimum time to failure formatted in its unit.
     */
    fun minimumTimeToFailure(context: Context, bleve: Bleve): String? {
        // Both time values share timeUnit.
        return format(context, bleve.minimumTimeToFailure, bleve.timeUnit)
    }

    /**
     * Formats the approximate time to empty.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the approximate time to empty formatted in its unit.
     */
    fun approximateTimeToEmpty(context: Context, bleve: Bleve): String? {
        return format(context, bleve.approximateTimeToEmpty, bleve.timeUnit)
    }

    /**
     * Formats the fireball radius.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the fireball radius formatted in its unit.
     */
    fun fireballRadius(context: Context, bleve: Bleve): String? {
        return format(context, bleve.fireballRadius, bleve.distanceUnit)
    }

    /**
     * Formats the emergency response distance.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the emergency response distance formatted in its unit.
     */
    fun emergencyResponseDistance(context: Context, bleve: Bleve): String? {
        return format(context, bleve.emergencyResponseDistance, bleve.distanceUnit)
    }

    /**
     * Formats the minimum evacuation distance.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the minimum evacuation distance formatted in its unit.
     */
    fun minimumEvacuationDistance(context: Context, bleve: Bleve): String? {
        return format(context, bleve.minimumEvacuationDistance, bleve.distanceUnit)
    }

    /**
     * Formats the preferred evacuation distance.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the preferred evacuation distance formatted in its unit.
     */
    fun preferredEvacuationDistance(context: Context, bleve: Bleve): String? {
        return format(context, bleve.preferredEvacuationDistance, bleve.distanceUnit)
    }

    /**
     * Formats the cooling water flow rate.
     * @param context The current context.
     * @param bleve The BLEVE whose data is being formatted.
     * @return A String with the cooling water flow rate formatted in its unit.
     */
    fun coolingWaterFlowRate(context: Context, bleve: Bleve): String? {
        // Flow rate has its own unit rather than being derived from capacity and time.
        return format(context, bleve.coolingWaterFlowRate, bleve.flowRateUnit)
    }

    /**
     * Generates HTML that summarizes the BLEVE
     * @param context A context that permits access to string resources and the database
     * @param bleve The BLEVE that is the subject of the summary
     * @return The full BLEVE summary HTML.
     */
    fun formatHtml(context: Context, bleve: Bleve) = context.resources.getString(R.string.Erg_Bleve_Table)
            .format(capacity(context, bleve), diameter(context, bleve),
                    length(context, bleve), propaneMass(context, bleve),
                    minimumTimeToFailure(context, bleve), approximateTimeToEmpty(context, bleve),
                    fireballRadius(context, bleve), emergencyResponseDistance(context, bleve),
                    minimumEvacuationDistance(context, bleve), preferredEvacuationDistance(context, bleve),
                    coolingWaterFlowRate(context, bleve))
}
