package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale

/**
 * LocationLoader that looks up addresses by latitude and longitude
 */
class LatLonLocationLoader(context: Context, private val mLatitude: Double, private val mLongitude: Double) : LocationLoader(context) {

    @Throws(IOException::class)
    override fun performAddressSearch(): List<Address> {
        // Requests at most 10 addresses; no match may come back as null. Geocoder may block on
        // network I/O and throw IOException, which reaches the caller.
        return Geocoder(context, Locale.getDefault()).getFromLocation(mLatitude, mLongitude, 10)?.toList() ?: emptyList()
    }
}
