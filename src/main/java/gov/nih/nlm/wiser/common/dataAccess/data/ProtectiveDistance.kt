package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.util.convert

/** Values used to draw a protection zone on the map. This wrapper
 * allows us to store the protective distance values without accessing
 * the original data values.  Note that all distances are stored in
 * meters and that any setter methods will convert units as necessary
 * to meters.
 */
class ProtectiveDistance {

    // distance units can be shared by all of the protective distances...
    val distanceUnits: UfUnit by lazy { UfUnit.retrieve(UfLocale.english, DISTANCE_UNIT_ID)!! }

    //  these properties get set by the setters below and are not free scoped variables
    private var mIsolationZoneRadius = 0.0
    /**
     * All three start as "not set": the two radii as 0.0 meters and the fire distance as null.
     * Each changes only through its setter.
     */
    private var mProtActionDistance = 0.0
    private var mFireDistance: Double? = null

    /**
     * Always in meters, whatever unit was given to the setter. For example, 1000 feet is stored as
     * about 304.8. The meters unit is fetched once, on first conversion, and its !! throws if that
     * unit row is missing.
     */
    val isolationZoneRadius: Double
        get() = mIsolationZoneRadius

    val protActionDistance: Double
        get() = mProtActionDistance

    val fireDistance: Double?
        get() = mFireDistance

    var isDownwindEvac = false

    // indicate and store extra labels for use in map display
    var isTable3DataAvailable = false
    var fireDistanceLabel: String? = null
    var isolationRadiusLabel: String? = null
    var protActionDistanceLabel: String? = null
    var fireDistanceSentence: String? = null

    var isWaterReactive = false

    var table3ContainerArr: List<ContainerType>? = null

    /** Set the isolation distance property of this object.  Any necessary conversions take place automatically.
     *
     * @param value Value of the isolation distance.
     * @param unit Unit of the isolation distance.
     */
    fun setIsolationDistance(value: Double, unit: UfUnit) {
        // convert all isolation values to a standard distance unit (meters)
        this.mIsolationZoneRadius = convert(value, unit, distanceUnits)
                ?: throw IllegalArgumentException("The isolation distance unit cannot be converted to meters.")
    }

    /** Set the protection action distance property of this object.  Any necessary conversions take place automatically.
     *
     * @param value Value of the protection distance.
     * @param unit Unit of the protection distance.
     */
    fun setProtectionDistance(value: Double, unit: UfUnit) {
        // convert all protection values to a standard distance unit (meters)
        this.mProtActionDistance = convert(value, unit, distanceUnits)
                ?: throw IllegalArgumentException("The protection action distance unit cannot be converted to meters.")
    }

    /** Set the fire distance property of this object.  Any necessary conversions take place automatically.
     *
     * @param value Value of the fire distance.
     * @param unit Unit of the fire distance.
     */
    fun setFireDistance(value: Double?, unit: UfUnit?) {
        // convert all fire values to a standard unit (meters)
        mFireDistance = if (value == null || unit == null) null else (convert(value, unit, distanceUnits)
                ?: throw IllegalArgumentException("The fire distance unit cannot be converted to meters."))
    }

    companion object {

        // unit all distances are stored in
        internal val DISTANCE_UNIT_ID = UfUnit.UfUnitId.Meters

        /**
         * Only the protective action distance and isolation radius are compared, with exact Double
         * equality after conversion to meters. Fire distance, labels, water reactivity and
         * container data are ignored.
         */
        fun distancesEqual(lhs: ProtectiveDistance, rhs: ProtectiveDistance): Boolean = lhs.protActionDistance == rhs.protActionDistance && lhs.isolationZoneRadius == rhs.isolationZoneRadius
    } // companion object
}
