package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgTiipadDistanceDAO

/** A row in erg_tiipad_distances.
 *
 * This objects represents a row in erg_tiipad_distances.  Note that it is immutable; therefore, there
 * are no modify methods in the class.
 */
class ErgTiipadDistance internal constructor(
        /** Id of this instance within erg_tiipad_distances. */
        val id: Int,

        /** Material for this distance. */
        val material: ErgMaterial,

        val smallIsolation: Double,

        val smallProtectionDay: Double,

        val smallProtectionNight: Double,

        val largeIsolation: Double?,

        val largeProtectionDay: Double?,

        /** Suffix of largeProtectionDay; null if none. */
        val largeProtectionDaySuffix: String?,

        val largeProtectionNight: Double?,

        /** Suffix of largeProtectionNight; null if none. */
        val largeProtectionNightSuffix: String?,

        /** TRUE if the material is water reactive. */
        val isWaterReactive: Boolean,

        /** Unit for isolation distances. */
        val isolationUnit: UfUnit,

        /** Unit for protection distances. */
        val protectionUnit: UfUnit,

        /** Unit system for isolation and protection distances. */
        val unitSystem: UnitSystem,

        /** Footnote that applies to this row; null if none. */
        val note: ErgTiipadDistanceNote?
) {

    /** The same distance in metric units; looked up in the database unless this one is already metric. */
    @delegate:Transient
    val metricDistance: ErgTiipadDistance by lazy {
        // A metric row is returned as is, with no database call. The delegate is transient, so the
        // lookup is not serialized and runs at most once per instance.
        if (unitSystem == UnitSystem.Metric) {
            this
        } else {
            // The water-reactive flag picks the spill location for the metric row, so the metric
            // counterpart must exist for the same material and location.
            val where = if (isWaterReactive)
                TiipadOptions.WhereSpilled.water
            else
                TiipadOptions.WhereSpilled.land

            // The !! throws NullPointerException on first access of metricDistance if no metric
            // row matches. Construction never fails here.
            ErgTiipadDistanceDAO().retrieve(material, where, UnitSystem.Metric)!!
        }
    }

    /** Get the isolation distance.
     *
     * @param spillSize {TiipadOptions.SpillSize} value selected by the user.
     * @return The distance.
     * @see TiipadOptions.SpillSize
     */
    fun isolation(spillSize: TiipadOptions.SpillSize): Double? {
        return when (spillSize) {
            TiipadOptions.SpillSize.small -> smallIsolation
            // Large-spill distances are nullable, so callers must handle null for large spills.
            // Small-spill distances are never null.
            TiipadOptions.SpillSize.large -> largeIsolation
        }
    }


    /** Get the protection distance.
     *
     * @param timeOfDay {TiipadOptions.TimeOfDay} value selected by the user.
     * @param spillSize {TiipadOptions.SpillSize} value selected by the user.
     * @return The distance.
     * @see TiipadOptions.SpillSize
     */
    fun protection(timeOfDay: TiipadOptions.TimeOfDay, spillSize: TiipadOptions.SpillSize): Double? {
        return when (spillSize) {
            TiipadOptions.SpillSize.small -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> smallProtectionDay
                TiipadOptions.TimeOfDay.night -> smallProtectionNight
            }
            TiipadOptions.SpillSize.large -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> largeProtectionDay
                TiipadOptions.TimeOfDay.night -> largeProtectionNight
            }
        }
    }

    /** Get the suffix value of the protection distance.
     *
     * @param timeOfDay {TiipadOptions.TimeOfDay} value selected by the user.
     * @param spillSize {TiipadOptions.SpillSize} value selected by the user.
     * @return The suffix value, or null.  Note that it will be null for all small spills.
     * @see TiipadOptions.SpillSize
     */
    fun protectionSuffix(timeOfDay: TiipadOptions.TimeOfDay, spillSize: TiipadOptions.SpillSize): String? {
        return when (spillSize) {
            // There are no suffix fields for small spills, so the result is null for both day and
            // night.
            TiipadOptions.SpillSize.small -> null
            TiipadOptions.SpillSize.large -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> largeProtectionDaySuffix
                TiipadOptions.TimeOfDay.night -> largeProtectionNightSuffix
            }
        }
    }

    /** Compares the distances of two ErgTiipadDistance instances.
     *
     * @param other The second instance
     */
    fun distanceEquals(other: ErgTiipadDistance): Boolean =
            smallIsolation == other.smallIsolation &&
                    smallProtectionDay == other.smallProtectionDay &&
                    smallProtectionNight == other.smallProtectionNight &&
                    largeIsolation == other.largeIsolation &&
                    largeProtectionDay == other.largeProtectionDay &&
                    largeProtectionDaySuffix == other.largeProtectionDaySuffix &&
                    largeProtectionNight == other.largeProtectionNight &&
                    largeProtectionNightSuffix == other.largeProtectionNightSuffix &&
                    isolationUnit == other.isolationUnit &&
                    protectionUnit == other.protectionUnit &&
                    unitSystem == other.unitSystem

    /**
     * Equality and hash use only id, so two rows with identical distances but different ids are
     * unequal. Use distanceEquals to compare values. It ignores material, water reactivity and
     * note.
     */
    override fun equals(other: Any?): Boolean =
            other is ErgTiipadDistance && id == other.id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        /** Retrieve the ErgTiipadDistance instances of a material.
         *
         * @param material Material to get the distances for.
         * @param unitSystem System of units to use for isolation and protection distances.
         *
         * @return The matching ErgTiipadDistance instances.
         */
        fun find(material: ErgMaterial, unitSystem: UnitSystem): List<ErgTiipadDistance> =
                ErgTiipadDistanceDAO().find(material, unitSystem)

        /** Compares the distances of two ErgTiipadDistance instances.
         *
         * @param d1 The first instance
         * @param d2 The second instance
         */
        fun areDistancesEqual(d1: ErgTiipadDistance, d2: ErgTiipadDistance): Boolean {
            // Gives the same result as d1.distanceEquals(d2), including the exact Double
            // comparisons.
            return d1.distanceEquals(d2)
        }

    }


}
