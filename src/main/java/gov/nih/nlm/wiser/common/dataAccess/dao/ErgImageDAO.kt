/*
 * Loads ERG image metadata from the image table joined with its locale table, and loads the raw
 * image bytes separately by id. Each finder builds a UtilityQueryBuilder over the joined tables,
 * adds equality filters for type and locale or for file name, and passes it to the inherited find
 * or retrieve. Those methods turn each row into an ErgImage through cursorToObject. COLUMNS leaves
 * out the image blob, so metadata queries never read it, and retrieveImageData fetches it on
 * demand from the base table.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor
import android.database.SQLException
import android.util.Log

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage

/** Data Access Object for [ErgImage] objects. */
public class ErgImageDAO : AbstractDAO<ErgImage>() {

    companion object {
        private const val TABLE_BASE = "erg_image"
        private const val TABLE_LOC = "erg_image_locale"

        /**
         * Every inherited query runs against this join, so one image yields one row per matching
         * locale row; the finders filter on locale_id to get one row per image.
         */
        private const val TABLES = """erg_image
    inner join erg_image_locale
        on erg_image.erg_image_id = erg_image_locale.erg_image_id"""

        private const val COL_DISPLAY_ORDER = "display_order"
        private const val COL_ERG_IMAGE_TYPE_ID = "erg_image_type_id"
        private const val COL_FILENAME = "file_name"
        private const val COL_GUIDE_NUMBER_1 = "guide_number_1"
        private const val COL_GUIDE_NUMBER_2 = "guide_number_2"
        private const val COL_ID = "erg_image_id"
        private const val COL_IMAGE = "image"
        private const val COL_IMAGE_HEIGHT = "image_height"
        private const val COL_IMAGE_WIDTH = "image_width"
        private const val COL_LOCALE_ID = "locale_id"
        private const val COL_SEARCH_VALUE_ID = "search_value_id"
        private const val COL_TEXT = "text"
        private const val COL_TITLE = "title"

        /**
         * The id is qualified because both joined tables have erg_image_id, and a bare name would
         * be ambiguous. The other names are left bare.
         */
        private val COLUMNS = arrayOf("$TABLE_BASE.$COL_ID",COL_ERG_IMAGE_TYPE_ID,COL_FILENAME
                ,COL_GUIDE_NUMBER_1,COL_GUIDE_NUMBER_2,COL_IMAGE_WIDTH,COL_IMAGE_HEIGHT,COL_TITLE,COL_TEXT
                ,COL_SEARCH_VALUE_ID)
    }

    /**
     * Qualified for the same reason as the id in COLUMNS, since the primary key is used against
     * the joined tables.
     */
    override val tableName: String = TABLES

    override val pkName: String = "$TABLE_BASE.$COL_ID"

    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): ErgImage {
        // The arguments follow the ErgImage constructor's order. The columns read with nullable
        // getters may be NULL, and the stored type id is mapped back to its enum through valueOf.
        return ErgImage(
            cursor.getInt(COL_ID),
            cursor.getString(COL_FILENAME),
            ErgImage.ErgImageType.valueOf(cursor.getInt(COL_ERG_IMAGE_TYPE_ID)),
            cursor.getNullableInt(COL_GUIDE_NUMBER_1),
            cursor.getNullableInt(COL_GUIDE_NUMBER_2),
            cursor.getInt(COL_IMAGE_WIDTH),
            cursor.getInt(COL_IMAGE_HEIGHT),
            cursor.getString(COL_TITLE),
            cursor.getNullableString(COL_TEXT),
            cursor.getNullableInt(COL_SEARCH_VALUE_ID)
        )
    }


    /**
     * Retrieves all indexed images of the given type for the given locale. The returned list is
     * sorted by display order.
     *
     * @param type The type of indexed image to retrieve.
     * @param locale The locale in which to retrieve data. Default is the preferred locale.
     * @return A list of matching indexed images, sorted by display order.
     */
    public fun findIndexedImages(type: ErgImage.ErgImageType, locale: UfLocale = UfLocale.preferred): List<ErgImage> {
        val builder = UtilityQueryBuilder(tableName,columnNames)
        builder.addParameter(COL_ERG_IMAGE_TYPE_ID,type.dbId)
        builder.addParameter(COL_LOCALE_ID,locale.dbId)
        builder.sortOrder = COL_DISPLAY_ORDER
        // This not-equal filter against null is the only difference from findImages. It keeps only
        // images that carry a search value.
        builder.addNotEqualParameter(COL_SEARCH_VALUE_ID,null)
        return find(builder)
    }

    /**
     * Same filters and sort order as findIndexedImages, but images are returned whether or not
     * they have a search value.
     */
    public fun findImages(type: ErgImage.ErgImageType, locale: UfLocale = UfLocale.preferred): List<ErgImage> {
        val builder = UtilityQueryBuilder(tableName,columnNames)
        builder.addParameter(COL_ERG_IMAGE_TYPE_ID,type.dbId)
        builder.addParameter(COL_LOCALE_ID,locale.dbId)
        builder.sortOrder = COL_DISPLAY_ORDER
        return find(builder)
    }

    /**
     * Looks up a single image by file name in one locale, using the inherited builder-based
     * retrieve.
     */
    public fun retrieve(fileName: String, locale: UfLocale = UfLocale.preferred): ErgImage {
        val builder = UtilityQueryBuilder(tableName,columnNames)
        builder.addParameter(COL_FILENAME,fileName)
        builder.addParameter(COL_LOCALE_ID,locale.dbId)
        return retrieve(builder)
    }


    public fun retrieveImageData(dbId: Int): ByteArray? {
        // Reads only the base table, so no locale filter applies and dbId alone selects the row.
        val query = UtilityQueryBuilder(TABLE_BASE, arrayOf(COL_IMAGE))
        query.addParameter("$TABLE_BASE.$COL_ID", dbId)
        var cursor: Cursor? = null
        return try {
            cursor = query.query(DatabaseHelper.getInstance().GetConnection())
            // Only the first row is read. If no row has this id, the result is null.
            if (cursor.moveToNext()) cursor.getBlob(cursor.getColumnIndex(COL_IMAGE)) else null
        } catch (e: SQLException) {
            Log.e(javaClass.name,e.toString())
            // The SQLException is logged, then rethrown wrapped as DataAccessException.
            throw DataAccessException("Error retrieving image data",e)
        } finally {
            // Runs on success and on failure. The cursor is still null if the query threw before
            // it was assigned.
            cursor?.close()
        }
    }
}
