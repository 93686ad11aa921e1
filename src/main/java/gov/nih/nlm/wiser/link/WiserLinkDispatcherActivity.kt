package gov.nih.nlm.wiser.link

import android.content.Context
import gov.nih.nlm.wiser.WiserApplication
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.link.LinkDispatcherActivity
import gov.nih.nlm.wiser.common.link.LinkHandler
import gov.nih.nlm.wiser.common.link.MaterialChoiceHandler
import gov.nih.nlm.wiser.common.miniMediators.BleveMediator
import gov.nih.nlm.wiser.common.miniMediators.IedMediator
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.miniMediators.SubstanceMediator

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

            val fullErgAppContext: Context = this

            val inUri = intent.data

            // An intent with no data Uri sets the handler to null, discarding any value passed to
            // setLinkHandler.
            linkHandler = inUri?.let {

                // These casts throw ClassCastException unless the mediators implement each
                // interface and this activity implements MaterialChoiceHandler.
                return@let WiserLinkHandlerFactory.createFromUri(it,
                    UniversalApplication.getErgMediator(fullErgAppContext) as BleveMediator,
                    UniversalApplication.getErgMediator(fullErgAppContext) as IedMediator,
                    UniversalApplication.getErgMediator(fullErgAppContext) as MaterialMediator,
                    UniversalApplication.getErgMediator(fullErgAppContext) as ReferenceMediator,
                    WiserApplication.getMediator(fullErgAppContext) as SubstanceMediator,
                    this as MaterialChoiceHandler)
            }
        }

        return linkHandler
    }
}
