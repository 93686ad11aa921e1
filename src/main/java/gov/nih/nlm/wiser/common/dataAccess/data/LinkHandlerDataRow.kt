/*
 * Immutable record pairing a numeric id and path with a handler class name; equality compares all
 * three fields.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

data class LinkHandlerDataRow(
        val mLinkHandlerId: Int,
        val mPath: String,
        val handlerClass: String,
)
