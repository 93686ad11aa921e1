package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.wiser.common.dataAccess.data.ErgTable3Distance
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

/**
 * Formats values of an ERG Table 3 distance for use in a view.
 *
 * @constructor Creates a ErgTable3DistanceFormatter object.
 */
class ErgTable3DistanceFormatter : UnitFormatter() {

    /**
     * Formats the isolation distance.
     * @param context The current context.
     * @param table3Distance The ERG table 3 distance whose data is being formatted.
     * @return A String with the isolation distance formatted with its units.
     */
    fun isolationDistance(context: Context, table3Distance: ErgTable3Distance): String? {
        return format(context, table3Distance.isolationDistance, table3Distance.isolationUnit)
    }

    /**
     * Formats the protection distance.
     * @param context The current context.
     * @param table3Distance The ERG guide table 3 distance whose data is being formatted.
     * @return A String with the protection distance formatted with its units and suffix.
     */
    fun protectionDistance(context: Context, table3Distance: ErgTable3Distance,
                                  timeOfDay: TiipadOptions.TimeOfDay, windSpeed: Table3Options.WindSpeed): String? {
        // The value and the suffix both depend on the same timeOfDay and windSpeed pair, so both
        // must receive identical arguments. The prefix is null.
        return format(context,
                table3Distance.protection(timeOfDay, windSpeed),
                table3Distance.protectionUnit, null,
                table3Distance.protectionSuffix(timeOfDay, windSpeed))
    }
}
