package gov.nih.nlm.wiser.dataAccess.data

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * A Data class representing a Gas Product. Contains a name and ID. Includes
 * an equals operator based on the ID.
 */
data class ReactGasProduct(val id: Int, val name: String, val formula : String?, val substance : Substance? = null) {

    // Name of the linked substance if there is one, otherwise the product name
    val displayName : String by lazy { substance?.name ?: name }

    /**
     * Equality and hash use only id, so name, formula and substance are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ReactGasProduct) && EqualsBuilder()
            .append(this.id, other.id)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(this.id)
            .toHashCode()
    }
}
