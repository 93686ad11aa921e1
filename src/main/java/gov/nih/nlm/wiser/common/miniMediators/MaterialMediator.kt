/*
 * Declares the calls screens use to reach the ERG material screens. errorMessage is nullable on
 * both search calls, and appLink is nullable when opening the protective-distance map for a
 * material.
 */
package gov.nih.nlm.wiser.common.miniMediators

import android.content.Context
import android.net.Uri
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial

/** Opens the ERG material search, a material, its protective-distance map and guide pages. */
interface MaterialMediator : MiniMediator {
    fun showSearch(context: Context, errorMessage: String?)

    fun search(context: Context, searchText: String, errorMessage: String?)

    fun showErgMaterial(context: Context, material: ErgMaterial)

    fun showProtectiveDistanceMap(context: Context, material: ErgMaterial, appLink: Uri?)

    fun showGuidePage(context: Context, guidePage: ErgGuidePage)
}
