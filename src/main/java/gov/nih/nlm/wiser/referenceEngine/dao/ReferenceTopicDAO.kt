/*
 * Reads reference topics from the reference_topic table and builds each one with its topic type,
 * its locale and, when a document is linked, that document. Lookups by id, document or oid, and
 * both root-topic lists, first query one locale. If nothing is found and that locale is not the
 * base one, they repeat the query once with the base locale, and the recursion stops there.
 * Children are read in the parent's own locale, so a tree reached through the fallback stays in
 * the base locale. Lists are ordered by display order or, for the dated list, by descending date.
 */
package gov.nih.nlm.wiser.referenceEngine.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.ext.getBoolean
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

internal class ReferenceTopicDAO : AbstractDAO<ReferenceTopic>() {

    override val tableName: String = TABLE_REFERENCE_TOPIC

    /**
     * Qualified with the table name, so the id filter in retrieve(id) names this table's column
     * explicitly.
     */
    override val pkName: String = TABLE_REFERENCE_TOPIC+"."+ COL_REFERENCE_TOPIC_ID

    override val columnNames: Array<String> = COLUMNS

    override fun cursorToObject(cursor: Cursor): ReferenceTopic {
        // A stored type id that matches no ReferenceTopicType throws a NullPointerException here,
        // and the whole row fails.
        val topicType = ReferenceTopicType.find(getInt(cursor, COL_REFERENCE_TOPIC_TYPE_ID))!!
        val locale = UfLocale.valueOf( getInt(cursor, COL_LOCALE_ID))
        val id = getInt(cursor, COL_REFERENCE_TOPIC_ID)
        val title = getNullableString(
            cursor,
            COL_TOPIC_TITLE,
        )

        val docId = getNullableInt(
            cursor,
            COL_REFERENCE_DOCUMENT_ID
        )

        // The linked document is fetched with a separate query in the topic's own locale, so each
        // row that has a document costs one extra lookup.
        var refDoc: ReferenceDocument? = null
        if (docId != null)
        {
            refDoc = ReferenceDocumentDAO().retrieve( docId, locale)
        }
        val oid = getNullableString(
            cursor,
            COL_OID
        )
        val displayWithChildren = getBoolean(
            cursor,
            COL_DISPLAY_WITH_CHILDREN
        )
        val parentId = getNullableInt(
            cursor,
            COL_PARENT_REFERENCE_TOPIC_ID
        )
        val iconResourceName = getNullableString(
             cursor, COL_ICON_RESOURCE_NAME
        )


        return ReferenceTopic(
            id,
            title,
            topicType,
            refDoc,
            oid,
            displayWithChildren,
            parentId,
            iconResourceName,
            locale
            )
    }



    /**
     * Example: with a preferred locale other than base, an id that has only a base-locale row
     * misses on the first query and is then found by the recursive base call. With the preferred
     * locale equal to base, a miss returns null.
     */
    @Throws(DataAccessException::class)
    fun retrieve(
        id: Int,
        locale: UfLocale = UfLocale.preferred
    ): ReferenceTopic? {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(pkName, id)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        var topic = retrieve(qb)
        if (topic == null)
        {
            if (locale != UfLocale.base)
                topic = retrieve(id, UfLocale.base)
        }
        return topic
    }

    fun findRootTopicsByType(topicType: ReferenceTopicType, locale: UfLocale = UfLocale.preferred): List<ReferenceTopic> {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        // Filters on a null parent id, alongside the type and the locale.
        qb.addParameter(COL_PARENT_REFERENCE_TOPIC_ID, null)
        qb.addParameter(COL_REFERENCE_TOPIC_TYPE_ID, topicType.referenceTopicTypeId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        qb.setSortOrder(COL_DISPLAY_ORDER)
        val topics = find(qb)
        // The base locale is tried only when the whole list is empty, so a result never mixes
        // locales.
        if (topics.isNullOrEmpty())
        {
            if (locale != UfLocale.base)
                return findRootTopicsByType(topicType, UfLocale.base)
            return emptyList()
        }
        return topics
    }

    fun findRootTopicsOrderByDate(topicType: ReferenceTopicType, locale: UfLocale = UfLocale.preferred): List<ReferenceTopic> {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(COL_PARENT_REFERENCE_TOPIC_ID, null)
        qb.addParameter(COL_REFERENCE_TOPIC_TYPE_ID, topicType.referenceTopicTypeId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        // Sorted by the date column in descending order, unlike findRootTopicsByType, which uses
        // display order. The fallback works the same way.
        qb.setSortOrder(COL_DATE + " desc")
        val topics = find(qb)
        if (topics.isNullOrEmpty())
        {
            if (locale != UfLocale.base)
                return findRootTopicsOrderByDate(topicType, UfLocale.base)
            return  emptyList()
        }
        return topics
    }

    /**
     * This lookup has no locale filter and no fallback, so a title present in several locales can
     * match rows from any of them.
     */
    fun retrieve(topicType: ReferenceTopicType, title: String): ReferenceTopic? {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(COL_REFERENCE_TOPIC_TYPE_ID, topicType.referenceTopicTypeId)
        qb.addParameter(COL_TOPIC_TITLE, title)
        return retrieve(qb)
    }

    @Throws(DataAccessException::class)
    fun retrieve(doc: ReferenceDocument, locale: UfLocale = doc.locale): ReferenceTopic? {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(COL_REFERENCE_DOCUMENT_ID, doc.referenceDocumentId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        var topic = retrieve(qb)
        if (topic == null)
        {
            if (locale != UfLocale.base)
                topic = retrieve(doc, UfLocale.base)
        }
        return topic
    }

    fun findChildren(parent: ReferenceTopic): List<ReferenceTopic> {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(COL_PARENT_REFERENCE_TOPIC_ID, parent.referenceTopicId)
        // There is no fallback here, so a parent whose locale has no child rows yields an empty
        // list.
        qb.addParameter(COL_LOCALE_ID, parent.locale.dbId)
        qb.setSortOrder(COL_DISPLAY_ORDER)
        return find(qb)
    }

    @Throws(DataAccessException::class)
    fun retrieveByOid(oId: String, locale: UfLocale = UfLocale.preferred): ReferenceTopic? {
        val qb = UtilityQueryBuilder(
            tableName,
            columnNames
        )
        qb.addParameter(COL_OID, oId)
        qb.addParameter(COL_LOCALE_ID, locale.dbId)
        var topic = retrieve(qb)
        if (topic == null)
        {
            if (locale != UfLocale.base)
                topic = retrieveByOid(oId, UfLocale.base)
        }
        return topic

    }

    companion object {

        private const val TABLE_REFERENCE_TOPIC = "reference_topic"
        private const val COL_REFERENCE_TOPIC_ID = "reference_topic_id"
        private const val COL_TOPIC_TITLE = "title"
        private const val COL_REFERENCE_TOPIC_TYPE_ID = "reference_topic_type_id"
        private const val COL_REFERENCE_DOCUMENT_ID = "reference_document_id"
        private const val COL_OID = "oid"
        private const val COL_DISPLAY_WITH_CHILDREN = "display_with_children"
        private const val COL_PARENT_REFERENCE_TOPIC_ID = "parent_reference_topic_id"
        private const val COL_ICON_RESOURCE_NAME = "icon_resource_name"
        private const val COL_LOCALE_ID = "locale_id"
        private const val COL_DISPLAY_ORDER = "display_order"
        private const val COL_DATE = "date"

        /**
         * Display order and date are used only for sorting and are not read into ReferenceTopic.
         * cursorToObject reads every column listed here.
         */
        private val COLUMNS = arrayOf(
            COL_REFERENCE_TOPIC_ID,
            COL_TOPIC_TITLE,
            COL_REFERENCE_TOPIC_TYPE_ID,
            COL_REFERENCE_DOCUMENT_ID,
            COL_OID,
            COL_DISPLAY_WITH_CHILDREN,
            COL_PARENT_REFERENCE_TOPIC_ID,
            COL_ICON_RESOURCE_NAME,
            COL_LOCALE_ID,
        )
    }
}
