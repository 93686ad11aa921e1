package gov.nih.nlm.wiser.referenceEngine.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/**
 * Reads reference topic types. The title is kept per locale; the name is the same in every locale.
 */
internal class ReferenceTopicTypeDAO : AbstractDAO<ReferenceTopicType>() {

    override val tableName: String = TABLE_REFERENCE_TOPIC_TYPE

    override val pkName: String = COL_REFERENCE_TOPIC_TYPE_ID

    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): ReferenceTopicType {
        return ReferenceTopicType(
            getInt(cursor, COL_REFERENCE_TOPIC_TYPE_ID),
            cursor.getString(cursor.getColumnIndex(COL_NAME)),
            cursor.getString(cursor.getColumnIndex(COL_TITLE))
        )
    }

    /** The type in the given locale, else in the base locale. */
    fun retrieve(id: Int, locale: UfLocale): ReferenceTopicType? {
        val qb = UtilityQueryBuilder(tableName, columnNames)
        qb.addParameter(COL_REFERENCE_TOPIC_TYPE_ID, id)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        return retrieve(qb) ?: if (locale != UfLocale.base) retrieve(id, UfLocale.base) else null
    }

    /** The type with this name, in whatever locale row comes first. */
    fun retrieve(name: String): ReferenceTopicType? {
        val qb = UtilityQueryBuilder(tableName, columnNames)
        qb.addParameter(COL_NAME, name)
        return retrieve(qb)
    }

    companion object {
        private const val TABLE_REFERENCE_TOPIC_TYPE = "reference_topic_type"
        private const val COL_REFERENCE_TOPIC_TYPE_ID = "reference_topic_type_id"
        private const val COL_NAME = "name"
        private const val COL_TITLE = "title"
        private const val COL_LOCALE_ID = "locale_id"

        private val COLUMNS = arrayOf(
            COL_REFERENCE_TOPIC_TYPE_ID,
            COL_NAME,
            COL_TITLE,
        )
    }
}
