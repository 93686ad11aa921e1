package gov.nih.nlm.utility.miniMediators

/**
 * Something that is handed a mediator to navigate with.
 */
interface MiniMediated {
    var miniMediator: MiniMediator?
}
