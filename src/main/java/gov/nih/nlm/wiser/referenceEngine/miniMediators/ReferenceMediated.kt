package gov.nih.nlm.wiser.referenceEngine.miniMediators

/** Something that is handed the reference engine's mediator. */
interface ReferenceMediated {
    var referenceMediator: ReferenceMediator?
}
