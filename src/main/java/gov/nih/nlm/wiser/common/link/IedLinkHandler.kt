package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg
import gov.nih.nlm.wiser.common.miniMediators.IedMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.IedMediated

/**
 * Opens IED links; with a "threat" query parameter it shows the matching high-explosive entry,
 * otherwise the matching LPG entry.
 */
class IedLinkHandler : AbstractLinkHandler(), IedMediated {
    companion object {
        private const val PATH = "ied"
        const val THREAT = "threat"

        /**
         * Create the uri for an IED with no further specification.
         *
         * @return Uri
         */
        @JvmStatic
        fun buildLink(): Uri {
            return getBaseUriBuilder(PATH).build()
        }

        /**
         * Create the uri for an IED.
         *
         * @param ied Ied
         * @return Uri
         */
        @JvmStatic
        fun buildLink(ied: ErgIed): Uri {
            val builder = getBaseUriBuilder(PATH)
            // The threat description becomes the "threat" value that open() later passes to each
            // findMatch lookup.
            builder.appendQueryParameter(THREAT, ied.threatDescription)
            return builder.build()
        }
    }

    private lateinit var mLink: Uri

    override var iedMediator: IedMediator? = null

    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {
        // Must be set before anything reads the threat getter, which reads mLink.
        mLink = link

        // Check that we have a mediator to send the request to
        if (iedMediator == null) {
            return LinkHandler.LinkHandledState.Failed
        }

        // Without query parameters, show the general IED screen
        if (mLink.queryParameterNames.isEmpty()) {
            iedMediator?.showIed(context)
            return LinkHandler.LinkHandledState.Handled
        }

        var returnState: LinkHandler.LinkHandledState = LinkHandler.LinkHandledState.Handled
        run {
            // Required param(s) need to be present
            if (threat == null) {
                errorMessages.add(LinkParsingMessage.ThreatMissing)
                returnState = LinkHandler.LinkHandledState.Failed
            } else {
                // First look for high explosives
                val hiExp: ErgIedStandoffHiExp? = getHighExplosives(context)
                if (hiExp != null && iedMediator != null) {
                    iedMediator!!.showHighExplosiveIed(context, hiExp)
                } else {
                    // If no high explosives, look for LPGs
                    val lpg: ErgIedStandoffLpg? = getLpg(context)
                    if (lpg != null && iedMediator != null) {
                        iedMediator!!.showLpgIed(context, lpg)
                    } else {
                        // No match either way from those params
                        errorMessages.add(LinkParsingMessage.ThreatInvalid)
                        returnState = LinkHandler.LinkHandledState.Failed
                    }
                }
            }
        }

        // On failure the user is sent home with the accumulated parsing messages.
        if (returnState == LinkHandler.LinkHandledState.Failed) {
            iedMediator?.goHome(context, getDisplayMessage(context))
        }
        return returnState
    }

    /**
     * Null only when the parameter is absent; "?threat=" yields an empty string, which still goes
     * to the lookups.
     */
    private val threat: String?
        get() {
            return mLink.getQueryParameter(THREAT)
        }

    @Throws(DataAccessException::class)
    private fun getHighExplosives(context: Context): ErgIedStandoffHiExp? {
        // Get the required parameter
        val threat = threat
        if (threat != null) {
            // Get the settings for the unit system
            val settings = UniversalApplication.getMediator(context).getSettings(context)
            val unitSystem = settings.unitSystem

            // Search
            return ErgIedStandoffHiExp.findMatch(associatedDescription = threat, unitSystem = unitSystem)
        }
        return null
    }

    @Throws(DataAccessException::class)
    private fun getLpg(context: Context): ErgIedStandoffLpg? {
        // Get the required parameter
        val threat = threat
        if (threat != null) {
            // Get the settings for the unit system
            val settings = UniversalApplication.getMediator(context).getSettings(context)
            val unitSystem = settings.unitSystem

            // Search
            return ErgIedStandoffLpg.findMatch(associatedDescription = threat, unitSystem = unitSystem)
        }
        return null
    }
}
