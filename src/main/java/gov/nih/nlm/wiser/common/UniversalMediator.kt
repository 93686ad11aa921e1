package gov.nih.nlm.wiser.common

import android.content.Context
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.LocationHistory
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.UniversalSettings

/**
 * The app's main mediator: navigation home, the settings, the location history and sharing.
 */
interface UniversalMediator : MiniMediator {
    fun goHome(context: Context)

    fun getSettings(context: Context): UniversalSettings

    fun getLocationHistory(context: Context): LocationHistory

    fun share(context: Context, body: String, chooserTitle: String)
}
