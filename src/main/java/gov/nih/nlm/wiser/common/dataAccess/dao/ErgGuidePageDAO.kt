/*
 * Loads ERG guide page numbers as ErgGuidePage objects, each built with a false flag and a locale.
 * Queries select distinct page values rather than whole rows, so each page number yields one
 * object even when several rows share it. findAll and findByGuide filter by the preferred locale
 * and pass no mapper. findBySubstance reads guide numbers from the material tables and attaches
 * the caller's locale.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage

internal class ErgGuidePageDAO : AbstractDAO<ErgGuidePage>() {

    override val tableName = TABLE_ERG_GUIDE_PAGE

    override val pkName = COL_ID

    override val columnNames = COLUMNS

    override fun cursorToObject(cursor: Cursor) = cursorToObject(cursor, UfLocale.getPreferred())

    /**
     * Only the page column is read, so every select list must produce a column named page.
     */
    private fun cursorToObject(cursor: Cursor, locale: UfLocale): ErgGuidePage {
        return ErgGuidePage(
            cursor.getInt(cursor.getColumnIndex(COL_PAGE)),
            false,
            locale
        )
    }

    /**
     * Overrides the inherited findAll to add a preferred-locale filter; with the distinct column
     * list, the result has one entry per page number.
     */
    override fun findAll(): List<ErgGuidePage>? {
        val builder = UtilityQueryBuilder(
            TABLE_ERG_GUIDE_PAGE,
            columnNames
        )
        builder.addParameter(COL_LOCALE_ID, UfLocale.getPreferred().dbId)
        return find(builder)
    }

    /**
     * The locale filter uses UfLocale.base, not the locale argument, which only tags the returned
     * objects. The guide numbers come from erg_material rows linked to the substance.
     */
    fun findBySubstance(substanceId: Int, locale: UfLocale = UfLocale.getPreferred()): List<ErgGuidePage>? {
        // guide_number is aliased as page so cursorToObject can read it through COL_PAGE.
        val queryBuilder = UtilityQueryBuilder(
            "erg_material mat inner join substance_erg_material_key sem on sem.erg_material_id = mat.erg_material_id",
            arrayOf("distinct guide_number as $COL_PAGE")
        )
        queryBuilder.addParameter("sem.substance_id", substanceId)
        queryBuilder.addParameter(COL_LOCALE_ID, UfLocale.base.dbId)
        return find(queryBuilder) { cursor -> cursorToObject(cursor, locale) }
    }

    @Throws(DataAccessException::class)
    fun findByGuide(guidePageNumber: Int): ErgGuidePage? {
        val builder = UtilityQueryBuilder(
            TABLE_ERG_GUIDE_PAGE,
            columnNames
        )
        // Filters on the page number and the preferred locale; the match is expected to be a
        // single row.
        builder.addParameter(COL_PAGE, guidePageNumber)
        builder.addParameter(COL_LOCALE_ID, UfLocale.getPreferred().dbId)
        return retrieve(builder)
    }

    companion object {
        private const val TABLE_ERG_GUIDE_PAGE = "erg_guide_page"
        private const val COL_ID = "erg_guide_page_id"
        private const val COL_PAGE = "page"
        private const val COL_LOCALE_ID = "locale_id"
        /**
         * The DISTINCT keyword rides inside the column text, so the select list returns each page
         * number once.
         */
        private val COLUMNS = arrayOf("distinct $COL_PAGE")
    }
}
