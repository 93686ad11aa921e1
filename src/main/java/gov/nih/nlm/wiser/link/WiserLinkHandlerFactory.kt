/*
 * Extends the shared LinkHandlerFactory so links can also carry a SubstanceMediator. createFromUri
 * passes every other mediator and the choice handler to the base factory unchanged. It then hands
 * the substance mediator to the returned handler only if that handler implements
 * SubstanceMediated. Any other handler comes back as built, and a null from the base factory is
 * returned as is.
 */
package gov.nih.nlm.wiser.link

import android.net.Uri
import gov.nih.nlm.wiser.common.link.LinkHandler
import gov.nih.nlm.wiser.common.link.LinkHandlerFactory
import gov.nih.nlm.wiser.common.link.MaterialChoiceHandler
import gov.nih.nlm.wiser.common.miniMediators.BleveMediator
import gov.nih.nlm.wiser.common.miniMediators.IedMediator
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.miniMediators.SubstanceMediator
import gov.nih.nlm.wiser.miniMediators.miniMediatedProtocols.SubstanceMediated

class WiserLinkHandlerFactory : LinkHandlerFactory()
{
    companion object
    {
        // Every parameter defaults to null, so a caller that omits substanceMediator sets the
        // property to null on a SubstanceMediated handler.
        fun createFromUri(uri: Uri,
                          bleveMediator: BleveMediator? = null,
                          iedMediator: IedMediator? = null,
                          materialMediator: MaterialMediator? = null,
                          referenceMediator: ReferenceMediator? = null,
                          substanceMediator: SubstanceMediator? = null,
                          materialChoiceHandler: MaterialChoiceHandler? = null): LinkHandler?
        {
            val linkHandler = LinkHandlerFactory.createFromUri(uri,
                                                               bleveMediator,
                                                               iedMediator,
                                                               materialMediator,
                                                               referenceMediator,
                                                               materialChoiceHandler)

            if (linkHandler != null)
            {
                // The safe cast yields null for handlers that are not SubstanceMediated, so the
                // assignment is skipped for them.
                val substanceMediated = linkHandler as? SubstanceMediated
                substanceMediated?.substanceMediator = substanceMediator
            }

            return linkHandler
        }
    }
}
