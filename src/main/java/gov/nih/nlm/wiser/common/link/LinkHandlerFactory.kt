package gov.nih.nlm.wiser.common.link

import android.net.Uri
import gov.nih.nlm.wiser.common.dataAccess.dao.LinkHandlerDAO
import gov.nih.nlm.wiser.common.miniMediators.BleveMediator
import gov.nih.nlm.wiser.common.miniMediators.IedMediator
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.BleveMediated
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.IedMediated
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.MaterialMediated
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.ReferenceMediated

/** The packages the link handler classes named in the link_handler table are looked up in. */
val HANDLER_SEARCH_PATHS = listOf("gov.nih.nlm.wiser.common.link", "gov.nih.nlm.wiser.link")

open class LinkHandlerFactory {
    companion object {
        fun createFromUri(
            uri: Uri,
            bleveMediator: BleveMediator? = null,
            iedMediator: IedMediator? = null,
            materialMediator: MaterialMediator? = null,
            referenceMediator: ReferenceMediator? = null,
            materialChoiceHandler: MaterialChoiceHandler? = null
        ): LinkHandler? {
            var handler: LinkHandler? = null
            // Get the name of the class that is an implementation of the link in the uri if such class
            // exists
            val dao = LinkHandlerDAO()
            // Path segments exclude empty ones, so the path "/ied" gives the lookup key "ied".
            val simpleClassName = dao.findHandlerClassName(uri.pathSegments.joinToString("/"))

            // The first package holding the class wins; a package without it is skipped silently.
            for (packageName in HANDLER_SEARCH_PATHS) {
                try {
                    val fullyQualifiedClassName = "$packageName.$simpleClassName"
                    val myClass = Class.forName(fullyQualifiedClassName)
                    // The first constructor is called with no arguments, so a handler class needs
                    // that constructor to take none.
                    handler = myClass.kotlin.constructors.first().call() as LinkHandler
                    // If we found the class, we don't need to keep looking
                    break
                } catch (e: java.lang.ClassNotFoundException) {
                }
            }
            // Each mediator is set only if the handler implements the matching interface; a null
            // handler receives none and null is returned.
            try {
                // Set each mediator as supported
                (handler as? BleveMediated)?.bleveMediator = bleveMediator
                (handler as? IedMediated)?.iedMediator = iedMediator
                (handler as? MaterialMediated)?.materialMediator = materialMediator
                (handler as? MaterialChoiceHandled)?.materialChoiceHandler = materialChoiceHandler
                (handler as? ReferenceMediated)?.referenceMediator = referenceMediator
            } catch (e: ClassNotFoundException) {
            }
            return handler
        }
    }
}
