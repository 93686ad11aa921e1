package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.Element
import java.util.Dictionary
import java.util.Hashtable

/** Reads the data elements of substances, with their bibliographies. */
class ElementDAO : AbstractDAO<Element>() {
    override val tableName: String = TABLE_ELEMENT
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_DATA)

    private val biblioDao = BiblioDAO()

    override fun cursorToObject(cursor: Cursor) = Element(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_DATA),
        biblioDao.findByElement(cursor.getInt(COL_ID))
    )

    /** Maps each element category the substance has data for to the id of one of its elements. */
    fun findIdHash(substanceId: Int): Dictionary<Int, Int> {
        val hash = Hashtable<Int, Int>()
        find(
            UtilityQueryBuilder(tableName, arrayOf(COL_CATEGORY, "min($COL_ID)"))
                .addParameter(COL_SUBSTANCE, substanceId)
                .apply { groupBy = COL_CATEGORY }
        ) { hash[it.getInt(0)] = it.getInt(1) }
        return hash
    }

    /** The substance's elements of one category in display order, as a list the caller may change. */
    fun findElementData(substanceId: Int, elementCategoryId: Int): MutableList<Element> = ArrayList(find(
        UtilityQueryBuilder(tableName, columnNames)
            .addParameter(COL_SUBSTANCE, substanceId)
            .addParameter(COL_CATEGORY, elementCategoryId)
            .apply { sortOrder = COL_DISPLAY_ORDER }))

    companion object {
        const val TABLE_ELEMENT = "element"
        const val COL_ID = "element_id"
        const val COL_SUBSTANCE = "substance_id"
        const val COL_CATEGORY = "element_category_id"
        const val COL_DATA = "wiser_data"
        const val COL_DISPLAY_ORDER = "display_order"
    }
}
