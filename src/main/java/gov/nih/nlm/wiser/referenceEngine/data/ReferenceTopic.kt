/*
 * Models a node in a tree of reference topics, each optionally tied to a ReferenceDocument, with
 * its display title, child list and child flag computed lazily and cached. Child topics are
 * queried through ReferenceTopicDAO on first access to children or hasChildren. The companion
 * wraps DAO lookups by id, document, title and oid. Serialized JSON keeps only the non-transient
 * fields, and deserialization uses them to look the topic up again in the store rather than
 * building it from the JSON, optionally fetching it again in the preferred locale.
 */
package gov.nih.nlm.wiser.referenceEngine.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.referenceEngine.dao.ReferenceTopicDAO

import java.lang.reflect.Type
import java.util.Objects

/**
 * Representation of a topic in the reference engine.
 */
class ReferenceTopic(
    @Transient val referenceTopicId: Int,
    val topicTitle: String? = null,
    val topicType: ReferenceTopicType,
    val refDoc: ReferenceDocument? = null,
    @Transient val oId: String? = null,
    @Transient val displayWithChildren: Boolean,
    @Transient val parentReferenceTopicId: Int? = null,
    @Transient val iconResourceName: String? = null,
    @Transient val locale: UfLocale //TODO: Decide if the locale belongs on the ReferenceTopic or ReferenceDocument
) {
    /**
     * Uses topicTitle when set, otherwise the document's title, and is null only when both are
     * missing.
     */
    val displayTitle: String? by lazy {
        topicTitle ?: refDoc?.title
    }

    val children: List<ReferenceTopic> by lazy {
        ReferenceTopicDAO().findChildren(this)
    }

    /**
     * Reading this runs the children query if it has not run yet.
     */
    val hasChildren: Boolean by lazy {
        (children.size > 0)
    }

    /**
     * Only referenceTopicId is compared, and hashCode hashes the same id, so topics from separate
     * lookups with equal ids match in sets and maps.
     */
    override fun equals(other: Any?) =
        ((other as? ReferenceTopic)?.referenceTopicId == referenceTopicId)

    override fun hashCode(): Int {
        return Objects.hashCode(referenceTopicId)
    }

    //-- Serialization ------------------------------------

    /**
     * Convert this reference topic to a JSON string for serialization
     */
    fun serialize(): String {
        // Gson's default settings skip transient fields and null values, so the JSON holds
        // topicTitle, topicType and refDoc when they are present; these are the keys the
        // Deserializer reads.
        val gson = Gson()
        return gson.toJson(this)
    }

    /**
     * Create a reference topic instance from a serialized JSON string
     *
     * @property overrideSavedLocale If set to true, a topic whose locale differs from the preferred locale
     *      is retrieved again in the preferred locale.
     */
    class Deserializer(private val overrideSavedLocale: Boolean = false) : JsonDeserializer<ReferenceTopic> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement?, typeOfT: Type?,
                                 context: JsonDeserializationContext?): ReferenceTopic {
            if (json != null) {
                val jsonObj = json.asJsonObject
                if (jsonObj != null) {
                    var topic: ReferenceTopic?
                    val referenceDoc = jsonObj.get("refDoc")?.let {
                        context?.deserialize<ReferenceDocument>(it, ReferenceDocument::class.java)
                    }
                    topic = if (referenceDoc != null) {
                        ReferenceTopicDAO().retrieve(referenceDoc)
                    } else {
                        val topicTitle = jsonObj.get("topicTitle")?.asString
                        val topicType =
                            jsonObj.get("topicType")?.let { context?.deserialize<ReferenceTopicType>(it, ReferenceTopicType::class.java) }
                        // Both keys are needed for the title lookup; if either is missing, topic
                        // stays null and the exception below is thrown.
                        if ((topicTitle == null) || (topicType == null)) {
                            null
                        } else {
                            retrieve(topicType, topicTitle)
                        }
                    }
                    // With the flag set, a topic saved in a locale other than UfLocale.preferred
                    // is fetched again by its id in the preferred locale; if that yields no topic,
                    // the method throws below.
                    if ((topic != null) && overrideSavedLocale && (topic!!.locale != UfLocale.preferred)) {
                        topic = retrieve(topic!!.referenceTopicId, UfLocale.preferred)
                    }
                    if (topic != null) {
                        return topic
                    }
                }
            }
            throw JsonParseException("Unable to deserialize reference topic from JSON:\n$json")
        }
    }

    companion object {
        @Throws(DataAccessException::class)
        fun retrieve(id: Int, locale: UfLocale) =
            ReferenceTopicDAO().retrieve(id, locale)

        fun retrieve(topicType: ReferenceTopicType, title: String) =
            ReferenceTopicDAO().retrieve(topicType, title)

        /**
         * The locale defaults to the document's own, while the root-topic queries below default to
         * the preferred locale.
         */
        @Throws(DataAccessException::class)
        fun retrieve(doc: ReferenceDocument, locale: UfLocale = doc.locale) =
            ReferenceTopicDAO().retrieve(doc, locale)

        @Throws(DataAccessException::class)
        fun retrieveByOid(oId: String) =
            ReferenceTopicDAO().retrieveByOid(oId)

        fun findRootTopicsByType(topicType: ReferenceTopicType, locale: UfLocale = UfLocale.preferred) =
            ReferenceTopicDAO().findRootTopicsByType(topicType, locale)

        fun findRootTopicsOrderByDate(topicType: ReferenceTopicType, locale: UfLocale = UfLocale.preferred) =
            ReferenceTopicDAO().findRootTopicsOrderByDate(topicType, locale)
        /**
         * Create a reference topic instance from a serialized JSON string
         *
         * @property overrideSavedLocale If set to true, a topic whose locale differs from the preferred locale
         *      is retrieved again in the preferred locale.
         */
        fun deserialize(json: String, overrideSavedLocale: Boolean = false): ReferenceTopic {
            // All three adapters are registered so the nested refDoc and topicType reach their own
            // deserializers through the context.
            val gson = GsonBuilder()
                .registerTypeAdapter(ReferenceTopic::class.java, Deserializer(overrideSavedLocale))
                .registerTypeAdapter(ReferenceDocument::class.java, ReferenceDocument.Deserializer())
                .registerTypeAdapter(ReferenceTopicType::class.java, ReferenceTopicType.Deserializer())
                .create()
            return gson.fromJson(json, ReferenceTopic::class.java)
        }
    }
}
