/*
 * Models a reference document whose images and content text are loaded from the data store on
 * first use and then cached for the life of the instance. Equality rests only on
 * referenceDocumentId. Serialization writes the document through Gson, which by default skips the
 * transient fields. Deserialization does not rebuild the object from the JSON: it reads fileName
 * and topicType and looks the stored document up again through find, so id, title, oid and locale
 * come from what the DAO returns.
 */
package gov.nih.nlm.wiser.referenceEngine.data

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.referenceEngine.dao.ReferenceDocumentDAO

import java.lang.reflect.Type

/**
 * Representation of the main document associated with a ReferenceTopic.
 */
class ReferenceDocument(
    @Transient
    var referenceDocumentId: Int,
    var fileName: String,
    var topicType: ReferenceTopicType,
    @Transient
    var title: String,
    @Transient
    var oid: String,
    @Transient
    var locale: UfLocale
) {
    val images: Collection<ReferenceDocumentImage> by lazy {
        ReferenceDocumentImage.findByDoc(this)
    }

    /**
     * If the DAO finds no content, an error is logged and an empty string is returned; lazy keeps
     * that result, so this instance never retries the lookup.
     */
    val content: String by lazy {
        ReferenceDocumentDAO().findContentForDocument(this) ?: run {
            Log.e(ReferenceDocument::class.simpleName, "Cannot find content for doc file name $fileName")
            ""
        }
    }

    /**
     * Two instances with the same id are equal even if other fields differ, for example id 7 with
     * two different file names; hashCode returns the id, so it agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other) ||
                ((other as? ReferenceDocument)?.referenceDocumentId == referenceDocumentId)
    }

    override fun hashCode(): Int = referenceDocumentId

    //-- Serialization ------------------------------------

    /**
     * Convert this reference document to a JSON string for serialization
     */
    fun serialize(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    /**
     * Create a reference document instance from a serialized JSON string
     */
    class Deserializer : JsonDeserializer<ReferenceDocument> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement?, typeOfT: Type?,
                                 context: JsonDeserializationContext?): ReferenceDocument {
            if (json != null) {
                val jsonObj = json.asJsonObject
                if (jsonObj != null) {
                    val topicType =
                        jsonObj.get("topicType")?.let { context?.deserialize<ReferenceTopicType>(it, ReferenceTopicType::class.java) }
                    val fileName = jsonObj.get("fileName").asString
                    if ((fileName != null) && (topicType != null)) {
                        // A failed lookup falls through to the exception below, as does a missing
                        // topicType.
                        find(fileName, topicType)?.let { return it }
                    }
                }
            }
            throw JsonParseException("Unable to deserialize reference document from JSON:\n${json}")
        }
    }

    companion object {
        fun find(fileName: String, topicType: ReferenceTopicType): ReferenceDocument? {
            return ReferenceDocumentDAO().findRefDoc(fileName, topicType)
        }
        @Throws(DataAccessException::class)
        fun findByOid(oId: String): ReferenceDocument?
            = ReferenceDocumentDAO().findByOid(oId)

        /**
         * Create a reference document instance from a serialized JSON string
         */
        fun deserialize(json: String): ReferenceDocument {
            // Registering both adapters sends the nested topicType through
            // ReferenceTopicType.Deserializer when Deserializer calls context.deserialize.
            val gson = GsonBuilder()
                .registerTypeAdapter(ReferenceDocument::class.java, ReferenceDocument.Deserializer())
                .registerTypeAdapter(ReferenceTopicType::class.java, ReferenceTopicType.Deserializer())
                .create()
            return gson.fromJson(json, ReferenceDocument::class.java)
        }
    }
}
