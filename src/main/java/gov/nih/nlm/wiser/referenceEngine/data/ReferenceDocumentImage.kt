/*
 * Holds an image's id, file name and raw bytes, fetched per document through
 * ReferenceDocumentImageDAO; equality and hash use only the id, so byte contents are never
 * compared.
 */
package gov.nih.nlm.wiser.referenceEngine.data

import gov.nih.nlm.wiser.referenceEngine.dao.ReferenceDocumentImageDAO

/**
 * Images used in the content of a ReferenceDocument.
 */
class ReferenceDocumentImage(
    val referenceDocumentImageId: Int,
    val fileName: String,
    val image: ByteArray
) {
    override fun equals(other: Any?) =
        ((other as? ReferenceDocumentImage)?.referenceDocumentImageId?.equals(referenceDocumentImageId) ?: false)

    override fun hashCode(): Int {
        return referenceDocumentImageId.hashCode()
    }

    companion object {
        fun findByDoc(referenceDoc: ReferenceDocument) =
            ReferenceDocumentImageDAO().findByDoc(referenceDoc)
    }
}
