/*
 * Holds the nullable material mediator that a screen calls to open ERG material screens.
 */
package gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols

import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator

interface MaterialMediated {
    var materialMediator: MaterialMediator?
}
