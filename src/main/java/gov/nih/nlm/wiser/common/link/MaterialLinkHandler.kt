package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.util.appendQueryItems
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.MaterialMediated

@Suppress("unused")
class MaterialLinkHandler : ProtectiveDistanceLinkHandler(), MaterialMediated, MaterialChoiceHandled {
    // MARK: - Class members and initializers

    companion object {
        /**
         * Shared by the static builder and the overridden path, so both link builders produce the
         * same path.
         */
        private const val PATH = "material"
        @JvmStatic
        fun buildLink(material: ErgMaterial): Uri {
            return AbstractLinkHandler.getBaseUriBuilder(PATH)
                    .apply {
                        appendQueryParameter(MATERIAL_NAME_PARAM, material.name)
                        // materialUn is optional, so a material with a null UN number gets a link
                        // carrying only materialName.
                        material.unNumber?.let { appendQueryParameter(MATERIAL_UN_PARAM, it.toString()) }
                    }
                    .build()
        }
    }

    // MARK: - Variable instance members

    override var materialMediator: MaterialMediator? = null
    /**
     * Implement [MaterialChoiceHandled] to support cases when there's a translation failure to
     * navigate, but there are user-choosable alternative UN, translations.
     */
    override var materialChoiceHandler: MaterialChoiceHandler? = null

    // MARK: - Instance functionality

    override val path = PATH

    /**
     * When the zone's mappable is not an ErgMaterial, no query is added, and open() on such a link
     * goes straight to plain search.
     */
    override fun buildLink(zone: ErgProtectiveZone): Uri {
        return AbstractLinkHandler.getBaseUriBuilder(path)
                .apply {
                    (zone.mappable as? ErgMaterial)?.let { material ->
                        appendQueryParameter(MATERIAL_NAME_PARAM, material.name)
                        material.unNumber?.let { appendQueryParameter(MATERIAL_UN_PARAM, it.toString()) }
                        appendQueryItems(getMapParameters(zone))
                    }
                }
                .build()
    }

    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {
        // Stored first because forwardMaterial and searchText both read mLink.
        mLink = link
        // A link with no query parameters opens search with no error message.
        if (link.queryParameterNames.size == 0) {
            materialMediator?.showSearch(context, null)
        } else if (parseMaterial()?.let { material ->
                    if (material.locale != UfLocale.preferred) {
                        // A translated material may match several materials
                        ErgMaterial.findMatches(associatedMaterial = material).let { matches ->
                            when (matches.size) {
                                // If the translated material has no match, search opens with the
                                // association failure message.
                                0 -> showSearchWithMaterialTranslationError(context)
                                1 -> forwardMaterial(context, matches.first())
                                else -> if (materialChoiceHandler != null) {
                                    // With several matches and a handler, the user picks one, and
                                    // Waiting is returned instead of Handled.
                                    materialChoiceHandler?.materialChoiceRequired(material, matches)
                                    return LinkHandler.LinkHandledState.Waiting
                                } else {
                                    showSearchWithMaterialTranslationError(context)
                                }
                            }
                        }
                    } else {
                        forwardMaterial(context, material)
                    }
                } == null) {
            // No material was routed to a view, fall back to search
            searchText?.let {
                // Reached when parseMaterial() gives null; a lone name or UN value is then
                // searched as plain text.
                materialMediator?.search(context, it, null)
            } ?: run {
                // Stored parse failures are logged before search opens with the user-facing
                // message.
                logStoredErrorMessages(context)
                materialMediator?.showSearch(context, getDisplayMessage(context))
            }
        }
        return LinkHandler.LinkHandledState.Handled
    }

    /**
     * Handles an unambiguous ERG [material], and navigates the UI accordingly based on whether a
     * protective distance map view was requested in the app call ('showMap' query parameter is 'true').
     */
    fun forwardMaterial(context: Context, material: ErgMaterial) {
        // Unless showMap parses as true the material view opens; the map view is handed the whole
        // link.
        if (!parseBooleanParam(mLink, SHOW_MAP_PARAM, LinkParsingMessage.BooleanParameterInvalid))
            // material view
            materialMediator?.showErgMaterial(context, material)
        else
            // protective distance map view
            materialMediator?.showProtectiveDistanceMap(context, material, mLink)
    }

    /**
     * For example, a link with only materialName=foo that resolves to no material gives the search
     * text foo; any second parameter turns text search off.
     */
    private val searchText: String?
        get() = if (parseMaterial() == null && mLink.queryParameterNames.size <= 1)
            // Only a lone material name or UN parameter is used as search text
            materialNameParameterValue?.let { it }
                    ?: materialUnParameterValue?.let { it }
        else null

    // MARK: - Failure messages

    private fun showSearchWithMaterialTranslationError(context: Context): Unit? =
        materialMediator
                ?.showSearch(context, LinkParsingMessage.MaterialAssociationFailure.displayMessageResId
                        ?.let { context.getString(it) })
}
