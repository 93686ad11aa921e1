/*
 * Reads localized container-type rows from erg_table3_container_type into ContainerType objects,
 * each tagged with the locale it was read for. Lookups by id or by name use UtilityQueryBuilder
 * with the inherited retrieve and always filter on locale_id. findMatch instead runs raw SQL that
 * links a container type to an ErgMaterial through the table3 key tables. Every path builds
 * objects with the two-argument cursorToObject, because the one-argument override refuses to build
 * one without a locale.
 */
package gov.nih.nlm.wiser.common.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.common.dataAccess.data.ContainerType
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial

internal class ContainerTypeDAO : AbstractDAO<ContainerType?>() {

    override val tableName = TABLE_CONTAINER_TYPE

    override val pkName = COL_ID

    override val columnNames = COLUMNS

    /**
     * Throws on every call because a ContainerType needs a locale, so callers of the inherited
     * retrieve must pass a mapping lambda, as the methods below do.
     */
    override fun cursorToObject(cursor: Cursor) = throw UnsupportedOperationException("Use locale specific methods to retrieve container objects")

    /**
     * Reads the id and container_type columns by name, so the cursor must include both; the locale
     * is taken from the caller, not read from the row.
     */
    fun cursorToObject(cursor: Cursor, locale: UfLocale): ContainerType {
        return ContainerType(
            cursor.getInt(cursor.getColumnIndex(COL_ID)),
            cursor.getString(cursor.getColumnIndex(COL_CONTAINER_TYPE)),
            locale
        )
    }

    /**
     * The default UfLocale.getPreferred() is evaluated on each call. Both the id and the locale's
     * dbId are passed, so the row matched is the one for the requested locale.
     */
    fun retrieve(id: Int, locale: UfLocale = UfLocale.getPreferred()): ContainerType {
        val queryBuilder = UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter(COL_ID, id)
            addParameter(COL_LOCALE_ID, locale.dbId)
        }
        return retrieve(queryBuilder) { cursor -> cursorToObject(cursor, locale) }
    }

    @Throws(DataAccessException::class)
    fun find(name: String, locale: UfLocale = UfLocale.getPreferred()): ContainerType {
        val queryBuilder = UtilityQueryBuilder(tableName, columnNames).apply {
            addParameter(COL_CONTAINER_TYPE, name)
            addParameter(COL_LOCALE_ID, locale.dbId)
        }
        return retrieve(queryBuilder) { cursor -> cursorToObject(cursor, locale) }
    }

    /**
     * Returns the container type linked to the material through erg_table3_material_key and
     * erg_table3, in the material's locale, whose id belongs to a row with text equal to
     * associatedName. Returns null when nothing matches. The subquery searches every locale, so
     * the name may be given in any language while the result uses material.locale.
     */
    fun findMatch(associatedName: String, material: ErgMaterial): ContainerType? {
        val db = DatabaseHelper.getInstance().GetConnection()
        val query = """SELECT ect1.erg_table3_container_type_id, ect1.container_type
FROM erg_material em
INNER JOIN erg_table3_material_key etmk
    ON em.erg_material_id
        = etmk.erg_material_id
INNER JOIN erg_table3 et3
    ON et3.erg_table3_id = etmk.erg_table3_id
INNER JOIN erg_table3_container_type ect1
    ON ect1.erg_table3_container_type_id = et3.erg_table3_container_type_id
WHERE em.erg_material_id = ? AND ect1.locale_id = ? AND ect1.erg_table3_container_type_id = (
    SELECT ect2.erg_table3_container_type_id
    FROM erg_table3_container_type ect2
    WHERE ect2.container_type = ?
)"""
        // Arguments follow placeholder order: material id, locale id, then the name for the
        // subquery.
        val cursor = db.rawQuery(
            query,
            arrayOf(
                material.materialId.toString(),
                material.locale.dbId.toString(),
                associatedName
            )
        )
        // use closes the cursor even if mapping throws; only the first row is read.
        return cursor.use { if (it.moveToFirst()) cursorToObject(it, material.locale) else null }
    }

    companion object {
        private const val TABLE_CONTAINER_TYPE = "erg_table3_container_type"
        private const val COL_ID = "erg_table3_container_type_id"
        private const val COL_CONTAINER_TYPE = "container_type"
        private const val COL_LOCALE_ID = "locale_id"
        private val COLUMNS = arrayOf(
            COL_ID,
            COL_CONTAINER_TYPE,
        )
    }
}
