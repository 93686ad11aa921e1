package gov.nih.nlm.wiser.dataAccess.data

import gov.nih.nlm.wiser.dataAccess.dao.ReactGroupDAO
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * A Data class representing a Reaction Property. Contains a standard [id] and
 * [name]. In addition, there are four lines of text providing a high-level
 * overview of this group: [flammability], [reactivity], [toxicity], and
 * [otherCharacteristics]. A boolean [isSpecialHazard] marks the group as a
 * special hazard. Includes an equals operator based on the ID.
 */
data class ReactGroup(
    val id: Int,
    override val name: String,
    val flammability: String?,
    val reactivity: String?,
    val toxicity : String?,
    val otherCharacteristics: String?,
    val isSpecialHazard: Boolean ): Mixable {

    /**
     * waterGroup is loaded once and then kept. retrieve() creates a new DAO and queries on every
     * call.
     */
    companion object {
        private const val WATER_GROUP_ID = 100
        /**
         * Static retrieve to make a call to get a ReactGroup by ID.
         * @param groupId The ID of the ReactGroup to retrieve.
         * @return The Reaction Property of that Id.
         */
        fun retrieve(groupId: Int) : ReactGroup {
            return ReactGroupDAO().retrieve(groupId)
        }

        /**
         * The group that represents water, retrieved on first use.
         */
        @JvmStatic
        val waterGroup : ReactGroup by lazy { ReactGroupDAO().retrieve(WATER_GROUP_ID) }
    }

    /**
     * A group's only group is itself, so a single group can be mixed directly.
     */
    override val reactGroups: List<ReactGroup> = listOf(this)

    /**
     * Only id counts here, overriding the all-field equality of the data class.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ReactGroup) && EqualsBuilder()
            .append(this.id, other.id)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(this.id)
            .toHashCode()
    }
}
