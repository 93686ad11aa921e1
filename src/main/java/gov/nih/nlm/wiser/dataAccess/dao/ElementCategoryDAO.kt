package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory

/** Reads the element categories (the kinds of substance data) by id or abbreviation. */
class ElementCategoryDAO : AbstractDAO<ElementCategory>() {
    override val tableName: String = TABLE_ELEMENT_CATEGORY
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_NAME, COL_ABBREVIATION, COL_PROVIDER)

    override fun cursorToObject(cursor: Cursor) = ElementCategory(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getNullableString(COL_ABBREVIATION),
        cursor.getNullableString(COL_PROVIDER)
    )

    /** Null when no category has this id. */
    fun findElementCategory(elementCategoryId: Int): ElementCategory? = retrieve(elementCategoryId)

    /** The category with this abbreviation; a missing one is an error. */
    fun findElementCategory(abbreviation: String): ElementCategory = findElementCategory(abbreviation, false)!!

    /** The category with this abbreviation; when missing, null if [nullIfMissing], else an error. */
    fun findElementCategory(abbreviation: String, nullIfMissing: Boolean): ElementCategory? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter(COL_ABBREVIATION, abbreviation))
            ?: if (nullIfMissing) null else throw DataAccessException("No element category $abbreviation")

    companion object {
        private val sharedDao by lazy { ElementCategoryDAO() }

        @JvmStatic
        fun getInstance(): ElementCategoryDAO = sharedDao

        const val TABLE_ELEMENT_CATEGORY = "element_category"
        const val COL_ID = "element_category_id"
        const val COL_NAME = "name"
        const val COL_ABBREVIATION = "abbreviation"
        const val COL_PROVIDER = "provider_class_name"
    }
}
