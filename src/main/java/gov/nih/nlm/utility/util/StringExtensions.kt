/*
 * Maps exactly "true" and "false" to booleans; any other text, such as "True", yields null.
 */
package gov.nih.nlm.utility.util

fun String.toBooleanOrNull(): Boolean? {
    return if (this == "true") true
            else if (this == "false") false
            else null
}
