/*
 * Loads the stored images of a reference document. It joins the image table to reference_document
 * so that images are found by the document's file name rather than its id. Preferred-locale images
 * are collected first. When the preferred locale is not the base one, base-locale images fill in
 * any file name the preferred locale lacks. The table and column constants carry the rdi and rd
 * aliases so the joined query can name columns from both tables.
 */
package gov.nih.nlm.wiser.referenceEngine.dao

import android.database.Cursor
import android.util.Log

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocumentImage

internal class ReferenceDocumentImageDAO : AbstractDAO<ReferenceDocumentImage>() {

    override val tableName: String = TABLE_REFERENCE_DOCUMENT_IMAGE

    override val pkName: String = COL_ID

    override val columnNames: Array<String> = COLUMNS

    /**
     * Reads only the three columns listed in COLUMNS, so the cursor must come from a query that
     * selects them.
     */
    override fun cursorToObject(cursor: Cursor): ReferenceDocumentImage {
        val id = cursor.getInt(cursor.getColumnIndex(COL_ID))
        val fileName = cursor.getString(cursor.getColumnIndex(COL_FILE_NAME))
        val image = cursor.getBlob(cursor.getColumnIndex(COL_IMAGE))
        return ReferenceDocumentImage(id, fileName, image)
    }

    fun findByDoc(doc: ReferenceDocument): Collection<ReferenceDocumentImage> {
        val qb = UtilityQueryBuilder(
            "$TABLE_REFERENCE_DOCUMENT_IMAGE " +
                    "inner join $TABLE_REF_DOC on " +
                    "$COL_DOC_ID = $REF_DOC_COL_DOC_ID", columnNames
        )
        qb.addParameter(REF_DOC_COL_FILE_NAME, doc.fileName)
        qb.addParameter(
            COL_LOCALE_ID,
            UfLocale.preferred.dbId
        )
        // Keyed by file name so the base-locale pass can look for gaps. If two preferred rows
        // share a file name, the later row wins.
        var docImages = find(qb).associateBy { it.fileName }
        docImages= docImages.toMutableMap()
        // Example: preferred rows a.png, and base rows a.png and b.png, give a.png from the
        // preferred locale plus b.png from the base locale.
        if (UfLocale.preferred != UfLocale.base) {
            //add any in the base language that are not in the preferred language
            try {
                val qb = UtilityQueryBuilder(
                    "$TABLE_REFERENCE_DOCUMENT_IMAGE " +
                            "inner join $TABLE_REF_DOC on " +
                            "$COL_DOC_ID = $REF_DOC_COL_DOC_ID", columnNames
                )
                qb.addParameter(
                    REF_DOC_COL_FILE_NAME,
                    doc.fileName
                )
                qb.addParameter(
                    COL_LOCALE_ID,
                    UfLocale.base.dbId
                )

                // Uses a raw cursor instead of find so that each row's file name can be checked
                // before an object is built.
                qb.query(DatabaseHelper.getInstance().GetConnection()).use { cursor ->
                    // Base-locale rows whose file name the preferred locale already has are skipped.
                    while (cursor.moveToNext()) {
                        val fileName = cursor.getString(cursor.getColumnIndex(COL_FILE_NAME))
                        if (!docImages.containsKey(fileName)) {
                            val docImage = cursorToObject(cursor)
                            (docImages as MutableMap)[fileName] = docImage
                        }
                    }
                }
            } catch (e: Exception) {
                // On failure only the fallback images are lost. The preferred-locale images
                // already collected are still returned.
                Log.e(this::class.toString(), "Error getting document images for doc file name ${doc.fileName}")
            }
        }
        return docImages.values
    }

    companion object {

        /**
         * The trailing space after the alias keeps the join clause separated when this string is
         * concatenated.
         */
        private const val TABLE_REFERENCE_DOCUMENT_IMAGE = "reference_document_image rdi "
        private const val ALIAS_DOC_IMAGE_TABLE = "rdi."
        private const val COL_ID = ALIAS_DOC_IMAGE_TABLE+"reference_document_image_id"
        private const val COL_DOC_ID = ALIAS_DOC_IMAGE_TABLE+"reference_document_id"
        private const val COL_FILE_NAME = ALIAS_DOC_IMAGE_TABLE+"file_name"
        private const val COL_IMAGE = ALIAS_DOC_IMAGE_TABLE+"image"
        private const val COL_LOCALE_ID = ALIAS_DOC_IMAGE_TABLE+"locale_id"


        private val COLUMNS = arrayOf(
            COL_ID,
            COL_FILE_NAME,
            COL_IMAGE,
        )


        /*
       REFERENCE DOCUMENT TABLE
       */
        private const val TABLE_REF_DOC = "reference_document rd"
        private const val ALIAS_DOC_TABLE = "rd."
        private const val REF_DOC_COL_DOC_ID = ALIAS_DOC_TABLE+"reference_document_id"
        private const val REF_DOC_COL_FILE_NAME = ALIAS_DOC_TABLE+"file_name"

    }



}
