package gov.nih.nlm.wiser.dataAccess.data

/**
 * Defines an item which can be put into a [ComplexReaction] in order to see what
 * reactions it creates, such as a [ReactGroup]. Includes only a [name] and
 * its ReactGroups.
 */
interface Mixable {
    val name : String
    /**
     * ComplexReaction tries every group of one item against every group of another.
     */
    val reactGroups : List<ReactGroup>
}
