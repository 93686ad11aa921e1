/*
 * Holds the nullable reference mediator that a screen calls to open reference documents.
 */
package gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols

import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator

interface ReferenceMediated {
    var referenceMediator: ReferenceMediator?
}
