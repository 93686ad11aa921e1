package gov.nih.nlm.wiser.common.guiLayer.tools.erg

import gov.nih.nlm.wiser.guiLayer.WiserManager

/**
 * Supplies the ERG tools with this app's mediator, which serves them as well.
 */
object ErgMediatorProvider {
    @JvmStatic
    fun getErgMediator(): ErgMediator = WiserManager()
}
