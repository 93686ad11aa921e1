/*
 * Turns biblio rows into Biblio objects, fetching each entry's authors with a second query sorted
 * by author display order. Entries are looked up either by primary key or through the
 * element_biblio link table. Rows from both lookups pass through the same cursorToObject, so the
 * column list must stay valid in the joined query as well as the plain one.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.util.FormatUtil
import gov.nih.nlm.wiser.dataAccess.data.Biblio
import gov.nih.nlm.wiser.dataAccess.data.BiblioAuthor

/** Reads bibliography entries with their authors, in author order. */
class BiblioDAO : AbstractDAO<Biblio>() {
    override val tableName: String = TABLE_BIBLIO
    override val pkName: String = COL_ID
    /**
     * The id is table-qualified because element_biblio, joined in findByElement, also has a
     * biblio_id column, and a bare name would be ambiguous there.
     */
    override val columnNames: Array<String> = arrayOf(
        "$TABLE_BIBLIO.$COL_ID", COL_TYPE, COL_TITLE, COL_SHORT_TITLE, COL_DISCLAIMER, COL_YEAR,
        COL_PUBLISHER, COL_PUBLISHER_LOC, COL_ACCESSED, COL_URL, COL_TEXT, COL_PAGES, COL_EDITION
    )

    /**
     * Each row costs one extra author query. The resource type id goes through BiblioType.get, and
     * the last-accessed date goes through FormatUtil.formatDate before reaching the constructor.
     */
    override fun cursorToObject(cursor: Cursor) = Biblio(
        Biblio.BiblioType.get(cursor.getInt(COL_TYPE)),
        cursor.getNullableString(COL_TITLE),
        cursor.getNullableString(COL_SHORT_TITLE),
        cursor.getNullableString(COL_DISCLAIMER),
        cursor.getNullableString(COL_YEAR),
        cursor.getNullableString(COL_PUBLISHER),
        cursor.getNullableString(COL_PUBLISHER_LOC),
        FormatUtil.formatDate(cursor.getNullableString(COL_ACCESSED)),
        cursor.getNullableString(COL_URL),
        cursor.getNullableString(COL_TEXT),
        cursor.getNullableString(COL_PAGES),
        cursor.getNullableString(COL_EDITION),
        findAuthors(cursor.getInt(COL_ID))
    )

    /**
     * Looks up by the biblio_id primary key and gives a nullable result.
     */
    fun findById(biblioId: Int): Biblio? = retrieve(biblioId)

    /** The bibliographies of one element, in their display order (always a mutable list). */
    fun findByElement(elementId: Int): ArrayList<Biblio> = ArrayList(find(
        UtilityQueryBuilder(
            "$TABLE_BIBLIO inner join $TABLE_ELEMENT_BIBLIO on $TABLE_BIBLIO.$COL_ID = $TABLE_ELEMENT_BIBLIO.$COL_ID",
            columnNames
        ).addParameter("$TABLE_ELEMENT_BIBLIO.element_id", elementId)
            .apply { sortOrder = "$TABLE_ELEMENT_BIBLIO.$COL_DISPLAY_ORDER" }))

    /**
     * Authors are matched on biblio_id in biblio_author and ordered by display_order; any of the
     * three name parts may be null.
     */
    private fun findAuthors(biblioId: Int): List<BiblioAuthor> = find(
        UtilityQueryBuilder(TABLE_AUTHOR, arrayOf("first", "middle", "last"))
            .addParameter(COL_ID, biblioId)
            .apply { sortOrder = COL_DISPLAY_ORDER }
    ) { BiblioAuthor(it.getNullableString("first"), it.getNullableString("middle"), it.getNullableString("last")) }

    /**
     * COL_DISPLAY_ORDER is used bare for authors but qualified with element_biblio in
     * findByElement. So entries of element 7 linked at orders 2 and 1 come back in the order 1, 2.
     */
    companion object {
        const val TABLE_BIBLIO = "biblio"
        const val TABLE_AUTHOR = "biblio_author"
        const val TABLE_ELEMENT_BIBLIO = "element_biblio"
        const val COL_ID = "biblio_id"
        const val COL_TYPE = "resource_type_id"
        const val COL_TITLE = "title"
        const val COL_SHORT_TITLE = "short_title"
        const val COL_DISCLAIMER = "disclaimer"
        const val COL_YEAR = "publish_year"
        const val COL_PUBLISHER = "publisher_name"
        const val COL_PUBLISHER_LOC = "publisher_loc"
        const val COL_ACCESSED = "date_last_accessed"
        const val COL_URL = "url"
        const val COL_TEXT = "pre_formatted_text"
        const val COL_PAGES = "pages"
        const val COL_EDITION = "edition"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
