/*
 * Turns an incoming bleve deep link into a screen through the bleve mediator, and builds such
 * links from a Bleve. open needs bleveMediator to be set first, then stores the link in mLink,
 * which getBleve reads, so getBleve can only run after open has assigned it. A link with no query
 * parameters shows the default bleve screen. Otherwise the capacity parameter is parsed and looked
 * up, and any failure adds a LinkParsingMessage to the inherited errorMessages list before the
 * user is sent home with the first displayable message.
 */
package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve
import gov.nih.nlm.wiser.common.dataAccess.data.SharedNumberFormat
import gov.nih.nlm.wiser.common.miniMediators.BleveMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.BleveMediated

class BleveLinkHandler: AbstractLinkHandler(), BleveMediated {

    override var bleveMediator: BleveMediator? = null

    private lateinit var mLink: Uri

    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {

        // Without a mediator nothing can be shown, so the link fails before mLink is set.
        if (bleveMediator == null) {
            return LinkHandler.LinkHandledState.Failed
        }

        mLink = link

        var result = LinkHandler.LinkHandledState.Handled

        if (mLink.queryParameterNames.isEmpty()) {
            bleveMediator?.showBleve(context)

        } else {
            // create the bleve given link
            val bleve = getBleve()

            // initialize page to given bleve, otherwise go home
            bleve?.let {
                bleveMediator?.showBleve(context, it)
            } ?: run {
                bleveMediator?.goHome(context, getDisplayMessage(context))
                result = LinkHandler.LinkHandledState.Failed
            }
        }

        return result

    }

    /**
     * Returns bleve parsed from incoming deep link
     */
    @Throws(DataAccessException::class)
    private fun getBleve() : Bleve? {

        // Each failing step sets exFn and yields null, so the elvis after it runs exFn, records
        // exactly one error and returns null from getBleve.
        var exFn : () -> Unit = {}
        val capacityString = mLink.getQueryParameter( CAPACITY ) ?: run {
            exFn = { errorMessages.add(LinkParsingMessage.CapacityMissing) }
            null
        } ?: run{ exFn(); return null }

        // A capacity that SharedNumberFormat cannot parse, such as "abc", yields null and is
        // recorded as CapacityInvalid.
        val capacity = SharedNumberFormat().parseDouble( capacityString ) ?: run {
            exFn = { errorMessages.add(LinkParsingMessage.CapacityInvalid) }
            null
        } ?: run{ exFn(); return null }

        // A number that parses but finds no Bleve for that metric capacity is also reported as
        // CapacityInvalid.
        return Bleve.retrieve(capacity, UnitSystem.Metric)
            ?: run {
                exFn = { errorMessages.add(LinkParsingMessage.CapacityInvalid) }
                null
            } ?: run{ exFn(); return null }
    }

    companion object {

        private const val PATH = "bleve"

        fun buildLink(): Uri {
            return getBaseUriBuilder(PATH).build()
        }

        const val CAPACITY = "capacity"

        fun buildLink(bleve: Bleve) : Uri {

            val builder = getBaseUriBuilder(PATH)

            SharedNumberFormat().also {
                builder.appendQueryParameter(
                    CAPACITY,
                    it.format(Bleve.retrieve(bleve.id, UnitSystem.Imperial)!!.capacity)
                )
            }


            return builder.build()

        }
    }

}
