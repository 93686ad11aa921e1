package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UnitSystem

/**
 * The settings all the screens share, kept in the SharedPreferences so that every instance reads
 * the same values: the unit system distances are shown in, and whether the help overlays show.
 */
class UniversalSettings(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)

    val unitSystem: UnitSystem
        get() = UnitSystem.valueOf(preferences.getString(UNIT_SYSTEM_KEY, null) ?: UnitSystem.Imperial.name)

    fun setDistanceUnit(context: Context, unitSystem: UnitSystem) {
        preferences.edit().putString(UNIT_SYSTEM_KEY, unitSystem.name).apply()
    }

    /** Hides the help overlays. */
    fun turnOffOverlays(context: Context) {
        preferences.edit().putBoolean(SHOW_OVERLAYS_KEY, false).apply()
    }

    /** Shows the help overlays again. */
    fun resetOverlays(context: Context) {
        preferences.edit().putBoolean(SHOW_OVERLAYS_KEY, true).apply()
    }

    companion object {
        private const val PREFERENCES_KEY = "preferences"
        private const val UNIT_SYSTEM_KEY = "unitSystem"
        private const val SHOW_OVERLAYS_KEY = "showOverlays"
    }
}
