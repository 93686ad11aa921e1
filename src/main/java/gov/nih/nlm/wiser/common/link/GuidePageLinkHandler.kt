/*
 * Opens the ErgGuidePage named by a deep link's number parameter through the material mediator,
 * and builds such links. open needs materialMediator to be set, then stores the link in mLink for
 * getGuidePage. It shows the page it finds, or sends the user home with the first displayable
 * parse error, and then logs every stored error message.
 */
package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.MaterialMediated

/**
 * Handler for incoming deep link request to show a guide page
 */
class GuidePageLinkHandler: AbstractLinkHandler(), MaterialMediated {

    override var materialMediator: MaterialMediator? = null

    private lateinit var mLink: Uri

    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {

        if (materialMediator == null) {
            return LinkHandler.LinkHandledState.Failed
        }

        mLink = link

        // logic to calculate which page to show
        var result = LinkHandler.LinkHandledState.Handled

        // create the page given link
        val page = getGuidePage()

        // initialize page to given page, otherwise go home
        page?.let {
            materialMediator?.showGuidePage(context, it)
        } ?: run {
            materialMediator?.goHome(context, getDisplayMessage(context))
            result = LinkHandler.LinkHandledState.Failed
        }

        // Logging runs on both the success and the failure path, after the display message has
        // already been read.
        logStoredErrorMessages(context)

        return result
    }

    @Throws(DataAccessException::class)
    private fun getGuidePage() : ErgGuidePage? {

        // Each failing step assigns its error to exception and yields null, so the elvis after it
        // runs that error once and returns null from getGuidePage.
        var exception = {}
        val pageStr = mLink.getQueryParameter(GUIDE_NUMBER) ?: run {
            exception = { errorMessages.add(LinkParsingMessage.GuideNumberMissing) }
            null
        } ?: run { exception(); return null }

        var pageNumber = 0
        // The try expression yields Unit on success and null from the catch, so only a non-integer
        // string such as "12a" reaches the elvis and records GuideNumberInvalid.
        try {
            pageNumber = pageStr.toInt()
        }
        catch (e: NumberFormatException) {
            exception = { errorMessages.add(LinkParsingMessage.GuideNumberInvalid) }
            null
        } ?: run { exception(); return null }

        // An integer with no matching page, where ErgGuidePage.findByGuide returns null, is also
        // recorded as GuideNumberInvalid.
        return ErgGuidePage.findByGuide(pageNumber) ?: run {
            exception = { errorMessages.add(LinkParsingMessage.GuideNumberInvalid) }
            null
        } ?: run { exception(); return null }

    }

    companion object {

        private const val PATH = "guide"

        internal const val GUIDE_NUMBER = "number"

        /**
         * Build deep link for guide page
         */
        @JvmStatic
        fun buildLink(guidePageNumber: Int): Uri {

            val builder = getBaseUriBuilder(PATH)
            builder.appendQueryParameter(GUIDE_NUMBER, guidePageNumber.toString())

            return builder.build()

        }
    }

}
