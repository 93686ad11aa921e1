/*
 * Pairs a query parameter name with a value that may be null.
 */
package gov.nih.nlm.utility.link

data class URLQueryItem(
    val name: String,
    val value: String?
)
