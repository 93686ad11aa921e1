package gov.nih.nlm.wiser.dataAccess.data

import org.apache.commons.lang3.builder.CompareToBuilder

/**
 * Represents a hazard result when two substances are mixed.
 */
data class ReactHazard(val name : String, val type: ReactHazardType) : Comparable<ReactHazard> {
    /**
     * Orders by type first, then by name. ComplexReaction's hazard map uses its own comparator
     * instead.
     */
    override fun compareTo(other: ReactHazard): Int {
        return CompareToBuilder()
            .append(this.type, other.type)
            .append(this.name, other.name)
            .toComparison()
    }
}
