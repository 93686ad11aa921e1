package gov.nih.nlm.wiser.dataAccess.data

import gov.nih.nlm.wiser.dataAccess.dao.ReactionDAO
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * Dataclass containing information about a chemical reaction between two reactive groups
 *
 * @property group1 the first of the two reactive groups
 * @property group2 the second of the two reactive groups
 * @property hazardList the [List] of [ReactHazard]s (possible hazards) for this [Reaction]
 * @property gasProductList the [List] of [ReactGasProduct]s (produced gasses) for this [Reaction]
 */
data class Reaction(val id: Int,
                    val group1: ReactGroup,
                    val group2: ReactGroup,
                    val gasReference: String?,
                    val hazardsDoc: String?,
                    val hazardList: List<ReactHazard>,
                    val gasProductList: List<ReactGasProduct>) {

    /**
     * Returns null when the reaction table holds no reaction for this pair of groups.
     */
    companion object {
        /**
         * Method to search the reaction table and retrieve
         * a [Reaction], if one exists, for the specified [group1] and [group2].
         *
         * @param group1 the first reactive group of the reaction
         * @param group2 the second reactive group of the reaction
         *
         * @return a Reaction with the specified [group1] and [group2]
         */
        @JvmStatic
        fun react(group1: ReactGroup, group2: ReactGroup): Reaction? = ReactionDAO().findReaction(group1, group2)

    }

    /**
     * Equality rests on id alone, replacing the data class default, so two Reactions with the same
     * id compare equal even if their groups or lists differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is Reaction){
            false
        } else {
            EqualsBuilder()
                    .append(id, other.id)
                    .isEquals
        }
    }

    /**
     * Hashes only id so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
                .append(id)
                .toHashCode()
    }
}
