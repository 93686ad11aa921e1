/*
 * Wraps an optional ErgMaterial: a null material marks the worst case, and green-page data comes
 * from the material, false when there is none.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import org.apache.commons.lang3.builder.HashCodeBuilder

class ProtectiveDistanceMaterial(val material: ErgMaterial? = null) {

    val isWorstCase = material == null

    val hasGreenPageData: Boolean
        get() = material?.hasTiipadData ?: false

    override fun equals(other: Any?): Boolean {
        if (other is ProtectiveDistanceMaterial) {
            // Any two worst-case instances are equal; otherwise their materials are compared.
            return (isWorstCase && other.isWorstCase) || (this.material == other.material)
        }
        return false
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(this.material)
            .append(this.isWorstCase)
            .toHashCode()
    }

}
