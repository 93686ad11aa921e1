package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.location.Address
import android.location.Geocoder

import java.io.IOException
import java.util.Locale

/**
 * Loads the locations by address
 *
 */
class AddressLocationLoader(context: Context, private val mAddress: String) : LocationLoader(context) {

    /**
     * Geocoder failures reach the caller as IOException.
     */
    @Throws(IOException::class)
    override fun performAddressSearch(): List<Address> {
        val geocoder = Geocoder(context, Locale.getDefault())
        // Asks for at most 10 matches, in the device's default locale; no match may come back as
        // null.
        return geocoder.getFromLocationName(mAddress, 10)?.toList() ?: emptyList();
    }
}
