package gov.nih.nlm.wiser.miniMediators.miniMediatedProtocols

import gov.nih.nlm.wiser.miniMediators.SubstanceMediator

/**
 * Allows for an object to be associated with a substanceMediator.
 */
interface SubstanceMediated {
    /**
     * Nullable, so callers must handle an object with no mediator attached.
     */
    var substanceMediator: SubstanceMediator?
}
