/*
 * Maps substance image rows, including the image bytes, to SubstanceImage objects and offers
 * lookups by substance, by oid, and an existence check. Each row also triggers a separate
 * bibliography read through Biblio.findById. The existence check selects a count instead of image
 * rows, and it narrows by substance only when a substance is given.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.wiser.dataAccess.data.Biblio
import gov.nih.nlm.wiser.dataAccess.data.Substance
import gov.nih.nlm.wiser.dataAccess.data.SubstanceImage

/** Reads the images of substances; each has a unique oid used in links. */
class SubstanceImageDAO : AbstractDAO<SubstanceImage>() {
    override val tableName: String = TABLE_IMAGE
    override val pkName: String = COL_ID
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_TITLE, COL_DESCRIPTION, COL_IMAGE, COL_FILE_NAME, COL_BIBLIO_ID, COL_OID)

    /**
     * The blob is read by column index through the platform Cursor, while the other columns use
     * the name-based extensions. The biblio is fetched with a separate query per row, and a read
     * failure there yields a null biblio rather than an exception.
     */
    override fun cursorToObject(cursor: Cursor) = SubstanceImage(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_TITLE),
        cursor.getNullableString(COL_DESCRIPTION),
        cursor.getBlob(cursor.getColumnIndex(COL_IMAGE)),
        cursor.getNullableString(COL_FILE_NAME),
        Biblio.findById(cursor.getInt(COL_BIBLIO_ID)),
        cursor.getString(COL_OID)
    )

    /**
     * Filters on substance_id, a column not in columnNames, and orders by display_order so images
     * come out in their intended sequence.
     */
    fun findSubstanceImages(substanceId: Int): List<SubstanceImage> = find(
        UtilityQueryBuilder(tableName, columnNames).addParameter(COL_SUBSTANCE_ID, substanceId)
            .apply { sortOrder = COL_DISPLAY_ORDER })

    /**
     * Looks up by oid alone, across all substances.
     */
    fun findSubstanceImageByOid(oid: String): SubstanceImage? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter(COL_OID, oid))

    /** Whether the image exists, and belongs to the substance when one is given. */
    fun imageWithOidExistsForSubstance(oid: String, substance: Substance?): Boolean {
        // Selects count(substance_image_id), so the query returns one number rather than image
        // rows with their blobs.
        val qb = UtilityQueryBuilder(tableName, arrayOf("count($COL_ID)")).addParameter(COL_OID, oid)
        // With a null substance only the oid is tested; otherwise both must match, e.g. an oid
        // that belongs to another substance counts 0 and the result is false.
        substance?.let { qb.addParameter(COL_SUBSTANCE_ID, it.substanceId) }
        return resultCount(qb) > 0
    }

    companion object {
        const val TABLE_IMAGE = "substance_image"
        const val COL_ID = "substance_image_id"
        const val COL_SUBSTANCE_ID = "substance_id"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_IMAGE = "image"
        const val COL_FILE_NAME = "file_name"
        const val COL_BIBLIO_ID = "biblio_id"
        const val COL_OID = "oid"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
