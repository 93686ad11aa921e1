/*
 * Describes a reference topic type that travels through Gson as its name only. The id and title
 * are transient fields, so Gson leaves them out when serializing. The nested Deserializer rebuilds
 * the full object by looking that name up through the DAO. Lookup by id passes the preferred
 * locale; lookup by name passes none.
 */
package gov.nih.nlm.wiser.referenceEngine.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.referenceEngine.dao.ReferenceTopicTypeDAO

import java.lang.reflect.Type

class ReferenceTopicType(
    @field:Transient
    val referenceTopicTypeId: Int,
    val name: String,
    @field:Transient
    val title: String) {

	internal class Deserializer : JsonDeserializer<ReferenceTopicType> {
		@Throws(JsonParseException::class)
		override fun deserialize (json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ReferenceTopicType {
			// A null element, a missing name key or a name with no DAO match all reach the throw,
			// so deserialize never returns null.
			return json?.asJsonObject?.let {
				val name = it.get(NAME_KEY)?.asString
				(if (name != null) find(name) else null)
			} ?: throw JsonParseException("Unable to deserialize reference topic type from JSON:\n" + json)
		}
	}

	companion object {
		/*
		 * Static Strings
		 */
		private const val NAME_KEY = "name"

		// Looks up a Reference Topic Type by id
		fun find(topicTypeId: Int): ReferenceTopicType? {
			// Every lookup creates its own DAO instance.
			return ReferenceTopicTypeDAO().retrieve(topicTypeId, UfLocale.getPreferred())
		}

		// Looks up a Reference Topic Type by Type Name
		fun find(topicTypeName: String): ReferenceTopicType? {
			return ReferenceTopicTypeDAO().retrieve(topicTypeName)
		}
	}
}
