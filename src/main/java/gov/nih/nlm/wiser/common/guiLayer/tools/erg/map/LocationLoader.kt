package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.location.Address
import androidx.loader.content.AsyncTaskLoader
import java.io.IOException

/** Looks up addresses in the background; a failed look-up is reported in the result's error. */
abstract class LocationLoader(context: Context) : AsyncTaskLoader<MapLocationResult>(context) {

    @Throws(IOException::class)
    abstract fun performAddressSearch(): List<Address>

    override fun loadInBackground(): MapLocationResult {
        val result = MapLocationResult()
        try {
            performAddressSearch().mapTo(result.locations) { MapLocation(it) }
        } catch (e: IOException) {
            result.error = e
        }
        return result
    }
}
