/*
 * Maps rows of the reference_document table to ReferenceDocument objects and looks them up by id,
 * by file name and topic type, or by oid. Each lookup adds equality parameters plus the locale id
 * to a UtilityQueryBuilder and hands it to the inherited retrieve. If that yields null and the
 * locale was not the base one, the same method calls itself once with the base locale. COLUMNS
 * leaves out the content column, so cursorToObject never loads HTML. findContentForDocument
 * fetches that single column for the exact locale the document was found in.
 */
package gov.nih.nlm.wiser.referenceEngine.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/**
 * Reads reference documents. A document missing in the preferred locale is looked up again in the
 * base locale, as ReferenceTopicDAO does for topics. The HTML content is read only on request.
 */
internal class ReferenceDocumentDAO : AbstractDAO<ReferenceDocument>() {

    override val tableName: String = TABLE_REFERENCE_DOCUMENT

    override val pkName: String = COL_REFERENCE_DOCUMENT_ID

    override val columnNames: Array<String> = COLUMNS

    /**
     * The `!!` throws a NullPointerException when the row's topic type id is one
     * ReferenceTopicType.find does not return a value for.
     */
    override fun cursorToObject(cursor: Cursor): ReferenceDocument {
        return ReferenceDocument(
            getInt(cursor, COL_REFERENCE_DOCUMENT_ID),
            cursor.getString(cursor.getColumnIndex(COL_FILE_NAME)),
            ReferenceTopicType.find(getInt(cursor, COL_REFERENCE_TOPIC_TYPE_ID))!!,
            cursor.getString(cursor.getColumnIndex(COL_TITLE)),
            cursor.getString(cursor.getColumnIndex(COL_OID)),
            UfLocale.valueOf(getInt(cursor, COL_LOCALE_ID))
        )
    }

    @Throws(DataAccessException::class)
    fun retrieve(docId: Int, locale: UfLocale): ReferenceDocument? {
        val qb = UtilityQueryBuilder(tableName, columnNames)
        qb.addParameter(COL_REFERENCE_DOCUMENT_ID, docId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        // For example, document 12 is asked for in a non-base locale that has no row. The lookup
        // falls back to retrieve(12, base), and if base has no row either the result is null. The
        // base call cannot recurse again, because its locale equals base.
        return retrieve(qb) ?: if (locale != UfLocale.base) retrieve(docId, UfLocale.base) else null
    }

    /**
     * The locale defaults to the preferred one, so callers that omit it still get the base
     * fallback below.
     */
    fun findRefDoc(fileName: String, topicType: ReferenceTopicType, locale: UfLocale = UfLocale.preferred): ReferenceDocument? {
        val qb = UtilityQueryBuilder(tableName, columnNames)
        qb.addParameter(COL_FILE_NAME, fileName)
        qb.addParameter(COL_REFERENCE_TOPIC_TYPE_ID, topicType.referenceTopicTypeId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        // The same one-step fallback as retrieve: the second call passes base, which stops further
        // recursion.
        return retrieve(qb) ?: if (locale != UfLocale.base) findRefDoc(fileName, topicType, UfLocale.base) else null
    }

    @Throws(DataAccessException::class)
    fun findByOid(oId: String, locale: UfLocale = UfLocale.preferred): ReferenceDocument? {
        val qb = UtilityQueryBuilder(tableName, columnNames)
        qb.addParameter(COL_OID, oId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        // The oid search falls back exactly as the other lookups do.
        return retrieve(qb) ?: if (locale != UfLocale.base) findByOid(oId, UfLocale.base) else null
    }

    /** The HTML of the document's own row (its id and locale), or null when there is none. */
    fun findContentForDocument(doc: ReferenceDocument): String? {
        // Only the content column is selected, so it is column 0 in the cursor the lambda below
        // reads.
        val qb = UtilityQueryBuilder(tableName, arrayOf(COL_CONTENT))
        qb.addParameter(COL_REFERENCE_DOCUMENT_ID, doc.referenceDocumentId)
        // This uses the document's own locale and has no base fallback. A document that was found
        // through the fallback carries the base locale, so its content is read from the base row.
        qb.addParameter(COL_LOCALE_ID, doc.locale.dbId)
        return retrieve(qb) { cursor -> cursor.getString(0) }
    }

    companion object {
        private const val TABLE_REFERENCE_DOCUMENT = "reference_document"
        private const val COL_REFERENCE_DOCUMENT_ID = "reference_document_id"
        private const val COL_FILE_NAME = "file_name"
        private const val COL_REFERENCE_TOPIC_TYPE_ID = "reference_topic_type_id"
        private const val COL_TITLE = "title"
        private const val COL_OID = "oid"
        private const val COL_LOCALE_ID = "locale_id"
        private const val COL_CONTENT = "content"

        /**
         * Used for every object lookup; content is absent here, so lists of documents stay light.
         */
        private val COLUMNS = arrayOf(
            COL_REFERENCE_DOCUMENT_ID,
            COL_FILE_NAME,
            COL_REFERENCE_TOPIC_TYPE_ID,
            COL_TITLE,
            COL_OID,
            COL_LOCALE_ID,
        )
    }
}
