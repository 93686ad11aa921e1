/*
 * Holds the nullable IED mediator that a screen calls to open stand-off screens.
 */
package gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols

import gov.nih.nlm.wiser.common.miniMediators.IedMediator

interface IedMediated {
    var iedMediator: IedMediator?
}
