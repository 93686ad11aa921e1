package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.dao.ContainerTypeDAO
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * Container type.
 *
 * @property id Unique identifier.
 * @property containerName The name of the container.
 * @property locale The locale of the container.
 */
class ContainerType(
    val id: Int,
    private var containerName: String,
    var locale: UfLocale
) {
    /**
     * Getter for [containerName].
     *
     * @return The name of this type of container.
     */
    val name: String get() {
        // The name is re-localized lazily. A type held in another locale is reloaded by id in the
        // preferred locale, and its name and locale are cached. If the lookup finds nothing, the
        // old name is kept and the reload is tried on the next call.
        if (locale != UfLocale.preferred) retrieve(id)?.let {
            containerName = it.name
            locale = it.locale
        }
        return containerName
    }

    /**
     * Override for [equals].
     *
     * @param other
     * @return `true` if this container type is equal to the other; otherwise, `false`.
     */
    override fun equals(other: Any?) =
        if (other != null && other is ContainerType) {
            // Equality uses only the id, so one type held in two locales counts as equal.
            EqualsBuilder().append(id, other.id).isEquals
        } else
            false

    /**
     * Uses only the id, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder().append(id).toHashCode()
    }

    companion object {
        /**
         * Retrieve a container type from the database by its identifier.
         *
         * @param id The unique identifier.
         * @param locale The locale of the requested container type; the default is the preferred locale.
         * @return The container type, if found; otherwise `null`.
         */
        fun retrieve(id: Int, locale: UfLocale = UfLocale.preferred) = ContainerTypeDAO().retrieve(id, locale)

        /**
         * Retrieve a container type from the database by its name.
         *
         * @param name The name.
         * @param locale The locale of the requested container type; the default is the preferred locale.
         * @return The container type, if found; otherwise `null`.
         */
        @Throws(DataAccessException::class)
        fun retrieve(name: String, locale: UfLocale = UfLocale.preferred) = ContainerTypeDAO().find(name, locale)

        /**
         * Looks for the best matching container type.
         *
         * @param associatedName The container type name associated with the specified material.
         * @param material The material.
         * @return The best matching container type.
         */
        fun findMatch(associatedName: String, material: ErgMaterial) = ContainerTypeDAO().findMatch(associatedName, material)
    }
}
