/*
 * Compares two collections of equal size position by position, using a caller-supplied predicate.
 */
package gov.nih.nlm.utility.dataAccess.ext

fun <T> Collection<T>.elementsEqual(other: Collection<T>, comparison: (T, T) -> Boolean): Boolean {
    return size == other.size && indices.all { comparison(elementAt(it), other.elementAt(it)) }
}
