package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.location.Address

/**
 * A geographic location with an optional address.
 * Throws if the latitude or longitude is out of range.
 */
data class MapLocation(val latitude : Double, val longitude: Double, val address : String? = null) {

    constructor(address : Address) : this(address.latitude, address.longitude,
            if (address.maxAddressLineIndex >= 0) address.getAddressLine(address.maxAddressLineIndex) else null)

    companion object {
        @Transient
        val LAT_RANGE = -90.0..90.0
        @Transient
        val LON_RANGE = -180.0..180.0
    }

    /**
     * Both ranges are inclusive, so ±90 and ±180 are accepted. NaN fails both checks and throws.
     */
    init {
        if (latitude !in LAT_RANGE) {
            throw LatitudeOutOfRangeException()
        }
        if (longitude !in LON_RANGE) {
            throw LongitudeOutOfRangeException()
        }
    }

}
