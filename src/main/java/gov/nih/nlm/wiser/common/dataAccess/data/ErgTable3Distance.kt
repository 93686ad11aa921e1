package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgTable3DistanceDAO

import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 *  The ErgTable3Distance models the distances associated with a particular ERG Material/Container Type
 *  combination for Table 3 (initial isolation and protection distances).
 *
 */
class ErgTable3Distance(
    val material: ErgMaterial,
    val containerType: ContainerType,
    val isolationDistance: Double,
    val isolationUnit: UfUnit,
    val dayProtectionDistanceLowWind: Double,
    val dayProtectionDistanceLowWindSuffix: String?,
    val dayProtectionDistanceModerateWind: Double,
    val dayProtectionDistanceModerateWindSuffix: String?,
    val dayProtectionDistanceHighWind: Double,
    val nightProtectionDistanceLowWind: Double,
    val nightProtectionDistanceLowWindSuffix: String?,
    val nightProtectionDistanceModerateWind: Double,
    val nightProtectionDistanceModerateWindSuffix: String?,
    val nightProtectionDistanceHighWind: Double,
    val protectionUnit: UfUnit,
    val unitSystem: UnitSystem
) {
    /**
     * Computes and returns the matching distance record for UnitSystem.Metric.
     */
    val metricDistance: ErgTable3Distance by lazy {
        // Lazy, so the lookup runs at most once per instance and is then cached. A record already
        // in metric units is its own result, with no data access.
        if (unitSystem == UnitSystem.Metric) this else {
            // The lookup uses the preferred locale, not this record's. The !! throws
            // NullPointerException on first access if no metric row exists for this material and
            // container type.
            ErgTable3DistanceDAO().retrieve(material, containerType, UfLocale.preferred, UnitSystem.Metric)!!
        }
    }

    /*
     * Companion object with getter used to retrieve lists of ErgTable3Distance records.
     */
    companion object {
        /**
         * Returns the table 3 protection and isolation distances for the specified material.
         *
         * @property[material] The material whose distances are to be obtained.
         * @property[locale] The locale to use if Retrieving names of containers, materials, etc.
         * @property[unitSystem] The unitSystem that the distances should be returned as.
         */
        fun findDistances(material: ErgMaterial, locale: UfLocale = UfLocale.preferred, unitSystem: UnitSystem): MutableList<ErgTable3Distance> {
            // Because locale has a default and unitSystem does not, callers that omit locale must
            // pass unitSystem by name.
            return ErgTable3DistanceDAO().findDistances(material, locale, unitSystem)
        }
    }

    /**
     * Gets the protection distance for the specified timeOfDay and windSpeed.
     *
     * @property[timeOfDay] The time of day for the distance.
     * @property[windSpeed] The wind speed for the distance.
     *
     * @return The protection distance.
     */
    fun protection(timeOfDay: TiipadOptions.TimeOfDay, windSpeed: Table3Options.WindSpeed): Double {
        // The when blocks have no else branch, so adding a wind speed or time of day fails to
        // compile until every combination here and in protectionSuffix is mapped.
        return when (windSpeed) {
            Table3Options.WindSpeed.low -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> this.dayProtectionDistanceLowWind
                TiipadOptions.TimeOfDay.night -> this.nightProtectionDistanceLowWind
            }
            Table3Options.WindSpeed.moderate -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> this.dayProtectionDistanceModerateWind
                TiipadOptions.TimeOfDay.night -> this.nightProtectionDistanceModerateWind
            }
            Table3Options.WindSpeed.high -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> this.dayProtectionDistanceHighWind
                TiipadOptions.TimeOfDay.night -> this.nightProtectionDistanceHighWind
            }
        }
    }

    /**
     * Returns the suffix for the protection specified by the timeOfDay and windSpeed.
     *
     * @property[timeOfDay] The time of day for the suffix.
     * @property[windSpeed] The wind speed for the suffix.
     *
     * @return The suffix.
     */
    fun protectionSuffix(timeOfDay: TiipadOptions.TimeOfDay, windSpeed: Table3Options.WindSpeed): String? {
        return when (windSpeed) {
            Table3Options.WindSpeed.low -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> this.dayProtectionDistanceLowWindSuffix
                TiipadOptions.TimeOfDay.night -> this.nightProtectionDistanceLowWindSuffix
            }
            Table3Options.WindSpeed.moderate -> when (timeOfDay) {
                TiipadOptions.TimeOfDay.day -> this.dayProtectionDistanceModerateWindSuffix
                TiipadOptions.TimeOfDay.night -> this.nightProtectionDistanceModerateWindSuffix
            }
            // High wind has no suffix fields, so this is always null for high wind, whatever the
            // time of day.
            Table3Options.WindSpeed.high -> null
        }
    }

    /**
     * Returns true if the two distances have the same values.
     */
    fun distanceEquals(other: ErgTable3Distance): Boolean {
        // Material and unitSystem are not compared here. Two records for different materials with
        // identical distances, units and suffixes count as equal. Doubles use ==, so 0.0 and -0.0
        // match.
        return this.containerType == other.containerType &&
                this.isolationDistance == other.isolationDistance &&
                this.isolationUnit == other.isolationUnit &&
                this.dayProtectionDistanceLowWind == other.dayProtectionDistanceLowWind &&
                this.dayProtectionDistanceLowWindSuffix == other.dayProtectionDistanceLowWindSuffix &&
                this.dayProtectionDistanceModerateWind == other.dayProtectionDistanceModerateWind &&
                this.dayProtectionDistanceModerateWindSuffix == other.dayProtectionDistanceModerateWindSuffix &&
                this.dayProtectionDistanceHighWind == other.dayProtectionDistanceHighWind &&
                this.nightProtectionDistanceLowWind == other.nightProtectionDistanceLowWind &&
                this.nightProtectionDistanceLowWindSuffix == other.nightProtectionDistanceLowWindSuffix &&
                this.nightProtectionDistanceModerateWind == other.nightProtectionDistanceModerateWind &&
                this.nightProtectionDistanceModerateWindSuffix == other.nightProtectionDistanceModerateWindSuffix &&
                this.nightProtectionDistanceHighWind == other.nightProtectionDistanceHighWind &&
                this.protectionUnit == other.protectionUnit
    }

    /**
     * Equality is distanceEquals plus material. UnitSystem is never compared, so only the units
     * and values decide it.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            !is ErgTable3Distance -> false
            else -> this.material == other.material &&
                    this.containerType == other.containerType &&
                    this.distanceEquals(other)
        }
    }

    /**
     * Must stay consistent with equals: every field that equals compares should be appended here.
     * UnitSystem is left out, as it is in equals, so equal records hash alike.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
                .append(material)
                .append(containerType)
                .append(isolationDistance)
                .append(isolationUnit)
                .append(dayProtectionDistanceLowWind)
                .append(dayProtectionDistanceLowWindSuffix)
                .append(dayProtectionDistanceModerateWind)
                .append(dayProtectionDistanceModerateWindSuffix)
                .append(dayProtectionDistanceHighWind)
                .append(nightProtectionDistanceLowWind)
                .append(nightProtectionDistanceLowWindSuffix)
                .append(nightProtectionDistanceModerateWind)
                .append(nightProtectionDistanceModerateWindSuffix)
                .append(nightProtectionDistanceHighWind)
                .append(nightProtectionDistanceHighWind)
                .append(protectionUnit)
                .toHashCode()
    }

}
