/*
 * Maps rows of the substance category table to SubstanceCategory objects and answers four lookups
 * on top of the AbstractDAO base: the categories linked to one substance through the join table,
 * one category by name, the children of one parent in name order, and the roots in id order. Each
 * lookup builds a UtilityQueryBuilder over the table and the qualified column list, adds one
 * equality parameter and passes it to the base find or retrieve. One shared instance is handed out
 * through getInstance.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.SubstanceCategory
import gov.nih.nlm.wiser.dataAccess.data.Substance

/** Reads the substance category tree; root categories have parent SubstanceCategory.NO_PARENT. */
class SubstanceCategoryDAO : AbstractDAO<SubstanceCategory>() {
    override val tableName: String = TABLE_CATEGORY
    override val pkName: String = COL_ID
    /**
     * Each column is prefixed with the table name, e.g. substance_category.name, because
     * find(substance) joins the link table, which also has a substance_category_id column and
     * would otherwise make the select ambiguous.
     */
    override val columnNames: Array<String> =
        arrayOf(COL_ID, COL_NAME, COL_PARENT_ID, COL_ICON).map { "$TABLE_CATEGORY.$it" }.toTypedArray()

    /**
     * Name and icon are read as nullable strings; the id and parent id are read as ints, so a root
     * category carries whatever int NO_PARENT is.
     */
    override fun cursorToObject(cursor: Cursor) = SubstanceCategory(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_NAME),
        cursor.getInt(COL_PARENT_ID),
        cursor.getNullableString(COL_ICON)
    )

    /** The categories the substance belongs to, as a list the caller may sort. */
    fun find(substance: Substance): MutableList<SubstanceCategory> = ArrayList(find(
        UtilityQueryBuilder(
            "$TABLE_CATEGORY inner join $TABLE_SUBSTANCE_CATEGORY on $TABLE_CATEGORY.$COL_ID = $TABLE_SUBSTANCE_CATEGORY.$COL_ID",
            columnNames
        ).addParameter("$TABLE_SUBSTANCE_CATEGORY.substance_id", substance.substanceId)))

    /**
     * Matches the name exactly through an equality parameter and returns the single row retrieve
     * finds.
     */
    fun findByName(name: String): SubstanceCategory? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter(COL_NAME, name))

    /**
     * Filters on the parent id and sorts by name, so children come out alphabetically rather than
     * in id order.
     */
    fun findSubCategories(parentId: Int): List<SubstanceCategory> = find(
        UtilityQueryBuilder(tableName, columnNames).addParameter(COL_PARENT_ID, parentId)
            .apply { sortOrder = COL_NAME })

    /**
     * Roots are the rows whose parent id equals NO_PARENT, ordered by id rather than by name.
     */
    fun findRootCategories(): List<SubstanceCategory> = find(
        UtilityQueryBuilder(tableName, columnNames).addParameter(COL_PARENT_ID, SubstanceCategory.NO_PARENT)
            .apply { sortOrder = COL_ID })

    companion object {
        // Built on the first call to getInstance; Kotlin's default lazy is synchronized, so
        // concurrent first calls still share one instance.
        private val sharedDao by lazy { SubstanceCategoryDAO() }

        @JvmStatic
        fun getInstance(): SubstanceCategoryDAO = sharedDao

        const val TABLE_CATEGORY = "substance_category"
        const val TABLE_SUBSTANCE_CATEGORY = "substance_substance_category"
        const val COL_ID = "substance_category_id"
        const val COL_NAME = "name"
        const val COL_PARENT_ID = "parent_substance_category_id"
        const val COL_ICON = "icon_resource_name"
    }
}
