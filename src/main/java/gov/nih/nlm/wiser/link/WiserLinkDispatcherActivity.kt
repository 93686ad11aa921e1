package gov.nih.nlm.wiser.link

import gov.nih.nlm.wiser.WiserApplication
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.link.LinkDispatcherActivity
import gov.nih.nlm.wiser.common.link.LinkHandler

/**
 * This Activity will view a target from a URI, then forward to the appropriate Activity to view
 * that target.
 *
 * This Activity never appears on the screen. It examines the Uri in the Intent used to start it, and
 * dispatches to the right UI Activity.
 */
class WiserLinkDispatcherActivity : LinkDispatcherActivity()
{
    private var linkHandler: LinkHandler? = null

    override fun setLinkHandler(linkHandler: LinkHandler?)
    {
        this.linkHandler = linkHandler
    }

    /**
     * The handler is rebuilt only when the intent differs from the last one seen. Repeated calls
     * for the same intent return the cached handler.
     */
    override fun getLinkHandler(): LinkHandler?
    {
        if (intent != previousIntent)
        {
            previousIntent = intent

            val inUri = intent.data

            // An intent with no data Uri sets the handler to null, discarding any value passed to
            // setLinkHandler.
            linkHandler = inUri?.let {

                return@let WiserLinkHandlerFactory.createFromUri(it,
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    WiserApplication.getMediator(this),
                    this)
            }
        }

        return linkHandler
    }
}
