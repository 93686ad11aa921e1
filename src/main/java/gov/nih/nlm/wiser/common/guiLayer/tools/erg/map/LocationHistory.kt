/*
 * Keeps up to 20 map locations in a list, most recent first. The constructor loads the list from
 * JSON in a private preferences file, and add and clear write the whole list back after each
 * change. Callers get a read-only view through locations.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/** The map locations used most recently, newest first, kept in the SharedPreferences. */
class LocationHistory(context: Context) {

    /**
     * The application context is kept so that the history holds no activity, which could otherwise
     * outlive its screen.
     */
    private val context = context.applicationContext

    private val mLocations: ArrayList<MapLocation>

    val locations: List<MapLocation>
        get() = mLocations

    /** Puts the location at the top, once, and drops the oldest beyond the maximum. */
    fun add(location: MapLocation) {
        // remove drops the first element equal to the new location, so an equal entry already in
        // the list moves to the top instead of appearing twice.
        mLocations.remove(location)
        mLocations.add(0, location)
        // For example, with 20 entries, adding a new one gives 21, and the loop drops the last,
        // oldest entry to return to 20.
        while (mLocations.size > MAX_SIZE) mLocations.removeAt(mLocations.size - 1)
        save()
    }

    fun clear() {
        mLocations.clear()
        save()
    }

    private fun save() {
        context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
            .putString(LOCATION_HISTORY_KEY, GsonBuilder().create().toJson(mLocations))
            .apply()
    }

    init {
        val jsonStr = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
            .getString(LOCATION_HISTORY_KEY, null)
        // A null string means nothing has been saved yet, so the history starts empty. The
        // TypeToken lets Gson build MapLocation elements, not untyped maps.
        mLocations = if (jsonStr != null) {
            GsonBuilder().create().fromJson(jsonStr, object : TypeToken<ArrayList<MapLocation>>() {}.type)
        } else ArrayList()
    }

    companion object {
        private const val MAX_SIZE = 20
        /**
         * UniversalSettings uses the same preferences file, so the keys are what keep the two
         * apart.
         */
        private const val PREFERENCES_KEY = "preferences"
        private const val LOCATION_HISTORY_KEY = "locationHistory"
    }
}
