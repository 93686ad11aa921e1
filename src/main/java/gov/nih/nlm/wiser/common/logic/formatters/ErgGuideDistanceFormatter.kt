package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.util.almostEqual
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuideDistance

/**
 * Formats values of a distance for use in a view.
 *
 * @constructor Creates a ErgGuideDistanceFormatter object.
 */
class ErgGuideDistanceFormatter : UnitFormatter() {

    /**
     * Formats the isolation distance.
     * @param context The current context.
     * @param distance The ERG guide distance whose data is being formatted.
     * @return A String with the isolation distance formatted with its units.
     */
    fun isolationDistance(context: Context, distance: ErgGuideDistance): String? {
        // Isolation value and unit go straight to format. The evacuation and fire distances below
        // are optional and yield null when either the value or its unit is missing.
        return format(context, distance.isolationDistance, distance.isolationUnit)
    }

    /**
     * Formats the evacuation distance.
     * @param context The current context.
     * @param distance The ERG guide distance whose data is being formatted.
     * @return A String with the evacuation distance formatted with its units.
     */
    fun evacuationDistance(context: Context, distance: ErgGuideDistance): String? {
        val d = distance.evacuationDistance
        val u = distance.evacuationUnit
        // No bare number is ever produced: without a unit the whole result is null.
        return if (d != null && u != null) format(context, d, u) else null
    }

    /**
     * Formats the fire distance.
     * @param context The current context.
     * @param distance The ERG guide distance whose data is being formatted.
     * @return A String with the fire distance formatted with its units.
     */
    fun fireDistance(context: Context, distance: ErgGuideDistance): String? {
        val d = distance.fireDistance
        val u = distance.fireDistanceUnit
        return if (d != null && u != null) format(context, d, u) else null
    }

    /**
     * Formats a value with units.
     * If there is a unit, this method tests for special fraction values.
     * @param context A context that permits access to string resources and the database
     * @param value The value that will be formatted.
     * @param unit The unit of the value.
     * @param prefix The prefix for the value.
     * @param suffix The suffix for the value.
     * @return A string that is a formatted version of the value.
     */
    override fun format(context: Context, value: Double, unit: UfUnit, prefix: String?, suffix: String?): String {
        // This overrides the base format, so every call in this class gets the fraction handling.
        // For example, 0.5 becomes formatFraction(1, 2, unit), while 0.75 falls through to the
        // default.
        var result: String? = null

        // Custom handling for fractions that may appear in data
        if (value.almostEqual(1.0 / 3.0)) result = this.formatFraction(context, 1, 3, unit)
        // Checked after one third, so if a tolerance ever matched both, one half would win.
        if (value.almostEqual(1.0 / 2.0)) result = this.formatFraction(context, 1, 2, unit)

        // If there were no special cases, defer to the default way of formatting the value
        if (result == null) result = super.format(context, value, unit, prefix, suffix)

        return result
    }
}
