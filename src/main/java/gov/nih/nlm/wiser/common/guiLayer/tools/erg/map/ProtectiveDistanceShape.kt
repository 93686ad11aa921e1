package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import gov.nih.nlm.wiser.common.R
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a zone on the map: the isolation circle around the spill; the protective-action area, a
 * square reaching downwind from the spill (which sits at the middle of its upwind side) when the
 * evacuation is downwind, otherwise a circle; the fire circle when fire distances are shown; and a
 * marker at the spill labelled with the spill and its distances. The wind direction is where the
 * wind blows from, in degrees clockwise from north.
 */
class ProtectiveDistanceShape(private val map: GoogleMap, context: Context?) {
    var fillColor: Int = ErgProtectiveZone.COLOR_DEFAULT

    private val mFireColor = context?.let { ContextCompat.getColor(it, R.color.pdmap_fire) } ?: Color.RED

    /** Points that frame the last shape drawn. */
    private val mOutline = mutableListOf<LatLng>()

    val isReadyToMap: Boolean
        get() = mOutline.isNotEmpty()

    /** A new builder holding the last shape drawn, for the caller to add to. */
    val spillBoundsBuilder: LatLngBounds.Builder
        get() = LatLngBounds.Builder().also { builder -> mOutline.forEach { builder.include(it) } }

    fun drawShape(zone: ErgProtectiveZone, isDownwindEvac: Boolean, spillTitle: String, actionLabel: String) {
        val location = zone.location ?: return
        val distance = zone.distance ?: return
        val spill = LatLng(location.latitude, location.longitude)
        mOutline.clear()

        addCircle(spill, distance.isolationZoneRadius, fillColor)
        val protection = distance.protActionDistance
        if (protection > 0) {
            if (isDownwindEvac) {
                val downwind = (zone.windDirection + HALF_CIRCLE) % FULL_CIRCLE.toDouble()
                val left = offset(spill, protection / 2, downwind - QUARTER_CIRCLE)
                val right = offset(spill, protection / 2, downwind + QUARTER_CIRCLE)
                val corners = listOf(left, right, offset(right, protection, downwind), offset(left, protection, downwind))
                map.addPolygon(PolygonOptions().add(*corners.toTypedArray()).fillColor(fillColor).strokeColor(fillColor))
                mOutline.addAll(corners)
            } else {
                addCircle(spill, protection, fillColor)
            }
        }
        val fire = distance.fireDistance
        if (fire != null && zone.shouldDisplayFireDistances == FireDistanceDisplayOptions.show) {
            addCircle(spill, fire, Color.TRANSPARENT, mFireColor)
        }
        map.addMarker(MarkerOptions().position(spill).title(spillTitle).snippet(actionLabel))
    }

    private fun addCircle(center: LatLng, radius: Double, fill: Int, stroke: Int = fill) {
        map.addCircle(CircleOptions().center(center).radius(radius).fillColor(fill).strokeColor(stroke))
        (0 until FULL_CIRCLE step QUARTER_CIRCLE).mapTo(mOutline) { offset(center, radius, it.toDouble()) }
    }

    companion object {
        private const val EARTH_RADIUS_M = 6371009.0
        private const val FULL_CIRCLE = 360
        private const val HALF_CIRCLE = 180
        private const val QUARTER_CIRCLE = 90

        /** The point [meters] away from [from] along [heading] degrees, on a spherical earth. */
        fun offset(from: LatLng, meters: Double, heading: Double): LatLng {
            val angle = meters / EARTH_RADIUS_M
            val bearing = Math.toRadians(heading)
            val lat = Math.toRadians(from.latitude)
            val lon = Math.toRadians(from.longitude)
            val toLat = asin(sin(lat) * cos(angle) + cos(lat) * sin(angle) * cos(bearing))
            val toLon = lon + atan2(sin(bearing) * sin(angle) * cos(lat), cos(angle) - sin(lat) * sin(toLat))
            return LatLng(Math.toDegrees(toLat), Math.toDegrees(toLon))
        }
    }
}
