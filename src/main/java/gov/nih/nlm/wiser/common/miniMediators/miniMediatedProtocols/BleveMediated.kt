/*
 * Holds the nullable BLEVE mediator that a screen calls to open BLEVE screens.
 */
package gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols

import gov.nih.nlm.wiser.common.miniMediators.BleveMediator

interface BleveMediated {
    var bleveMediator: BleveMediator?
}
