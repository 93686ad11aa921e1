package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistance
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

/**
 * Formats values of an ERG TIIPAD distance for use in a view.
 *
 * @constructor Creates a ErgTiipadDistanceFormatter object.
 */
class ErgTiipadDistanceFormatter: UnitFormatter() {

    /**
     * Formats the isolation distance.
     * @param context The current context.
     * @param tiipad The TIIPAD distance whose data is being formatted.
     * @param spillSize The size of the spill.
     * @return A String with the isolation distance formatted with its units.
     */
    fun isolationDistance(context: Context, tiipad: ErgTiipadDistance, spillSize: TiipadOptions.SpillSize): String? {
        // Isolation may be absent for a given spill size. In that case null is returned and
        // nothing is formatted.
        val dist = tiipad.isolation(spillSize)
        return if (dist == null) null else {
            this.format(context, dist, tiipad.isolationUnit)
        }
    }

    /**
     * Formats the protection distance.
     * @param context The current context.
     * @param tiipad The TIIPAD distance whose data is being formatted.
     * @param timeOfDay Indicates whether it's daytime or nighttime.
     * @param spillSize The size of the spill.
     * @return A String with the protection distance formatted with its units.
     */
    fun protectionDistance(context: Context, tiipad: ErgTiipadDistance, timeOfDay: TiipadOptions.TimeOfDay,
                                  spillSize: TiipadOptions.SpillSize): String? {
        // The value and suffix are both keyed by the same timeOfDay and spillSize pair. When the
        // value is null, the suffix is never computed.
        val dist = tiipad.protection(timeOfDay, spillSize)
        return if (dist == null) null else {
            this.format(context, dist, tiipad.protectionUnit, null, tiipad.protectionSuffix(timeOfDay, spillSize))
        }
    }
}
