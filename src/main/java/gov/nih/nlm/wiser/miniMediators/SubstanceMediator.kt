package gov.nih.nlm.wiser.miniMediators

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.dataAccess.data.Substance
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem

/**
 * Classes implementing SubstanceMediator handle processing that needs to happen as part of various operations.
 */
interface SubstanceMediator: MiniMediator {
    /**
     * Starts the screen(s) needed to mediate showing a specific substance
     * @param context Context that wants to show the substance
     * @param substance to be shown
     * @param errorMsg optional error message
     */
    fun showSubstance(context: Context?, substance: Substance?, errorMsg: String?)
    /**
     * Start the screens needed to allow the user to select a substance
     * @param context Context that wants to show the substance search screen
     * @param errorMessage optional error message
     */
    fun showKnownSubstanceSearch(context: Context?, errorMessage: String?)

    /**
     * Start the screens needed to allow the user to select a substance
     * @param context Context that wants to show the substance search screen
     * @param searchString text to be searched
     * @param errorMessage optional error message
     */
    fun showKnownSubstanceSearch(context: Context?, searchString: String?, errorMessage: String?)

    /**
     * Starts the screens needed allow the user to view the data about the given substance which is part of the given menu item
     * @param context Context that wants to show the substance data
     * @param substance to be shown
     * @param menuItem from which this substance data is being viewed.
     * @param errorMsg optional error message
     */
    fun showSubstanceData(context: Context?, substance: Substance?, menuItem: WiserMenuItem?, errorMsg: String?)

    /**
     * Starts the screens needed allow the user to view the given image
     * @param context Context that wants to show the substance image
     * @param substance to be shown
     * @param imageOid of the image to be shown
     * @param menuItem from which this substance data is being viewed.
     * @param errorMsg optional error message
     */
    fun showSubstanceImage(context: Context?, substance: Substance?, imageOid: String?, menuItem: WiserMenuItem?, errorMsg: String?)

    /**
     * Starts the screens needed allow the user to view their protective distances for the given Substance
     * @param context Context that wants to show the map
     * @param substance to be shown on the map
     * @param menuItem that this map is being shown for.
     * @param appLink optional uri from which this action was launched
     */
    fun showProtectiveDistanceMap(context: Context?, substance: Substance?, menuItem: WiserMenuItem?, appLink: Uri?)


    /**
     * Starts the screens needed allow the user to view the chemical reactivity for the given Substance
     * @param context Context that wants to show the chemical reactivity data
     * @param substance to be shown
     * @param appLink optional uri from which this action was launched
     */
     fun showChemicalReactivity(context: Context?, substance: Substance?, appLink: Uri?)
}
