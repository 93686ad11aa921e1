/*
 * Tracks which "what's new" topics of one topic type the user has read, keeping that set in shared
 * preferences as JSON. Construction loads the stored set through refresh, and every change of read
 * state edits the in-memory set and then writes the whole set back. The topics to report on are
 * built lazily from the topic type, and allTopicsRead checks each of them against the read set.
 * Each topic type has its own preference key, so trackers for different types keep separate read
 * sets.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.util.Log
import androidx.core.content.edit
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType
import java.lang.reflect.Type

class NotifyTracker(
    context: Context,
    whatsNewTopicType: ReferenceTopicType
) {

    companion object {
        private const val PREFERENCES_KEY = "preferences"
        private const val BASE_NOTIFY_KEY = "readNotifications"

        /**
         * Turns the stored JSON array back into a set by turning each element back into text and
         * handing it to ReferenceTopic.deserialize, so duplicates collapse in the HashSet. Any
         * exception thrown here reaches the catch in refresh.
         */
        val deserializer = object: JsonDeserializer<HashSet<ReferenceTopic>> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): HashSet<ReferenceTopic> {
                val jsonArray = json.asJsonArray
                if (jsonArray != null) {
                    return jsonArray
                        .map { element -> ReferenceTopic.deserialize(element.toString()) }
                        .toHashSet()
                } else {
                    throw JsonParseException("Unable to deserialize notify tracker from JSON:\n${json}")
                }
            }
        }

        val WISER_WHATS_NEW_REFERENCE_TOPIC_TYPE: ReferenceTopicType by lazy { WiserWhatsNewReferenceTopicType() }
        val ERG_WHATS_NEW_REFERENCE_TOPIC_TYPE: ReferenceTopicType by lazy { ErgWhatsNewReferenceTopicType() }

    }

    var context: Context = context
    private val readTopicsType: Type = object : TypeToken<HashSet<ReferenceTopic?>?>() {}.type
    // Topic types other than WISER's store their read state under a key prefixed with the type name
    private val NOTIFY_KEY = "${if (whatsNewTopicType.name != WISER_WHATS_NEW_REFERENCE_TOPIC_TYPE.name) "${whatsNewTopicType.name}_" else ""}$BASE_NOTIFY_KEY"

    var readTopics: HashSet<ReferenceTopic> = HashSet<ReferenceTopic>()

    /**
     * Built on first access and then kept for the life of this tracker.
     */
    val notifyTopics: List<ReferenceTopic> by lazy {
        NotifyTopics(whatsNewTopicType)
    }

    /**
     * Runs after the property initializers above, which refresh and save depend on; if nothing is
     * stored yet, readTopics stays the empty set.
     */
    init {
        this.refresh(this.context)
    }

    fun allTopicsRead(): Boolean {
        return notifyTopics.all { topic -> topicRead(topic) }
    }

    fun topicRead(topic: ReferenceTopic): Boolean {
        return readTopics.contains(topic)
    }

    fun markAllRead() {
        for (topic in notifyTopics) {
            changeReadState(topic, true)
        }
    }

    fun markAllUnread() {
        for (topic in notifyTopics) {
            changeReadState(topic, false)
        }
    }

    fun markRead(topic: ReferenceTopic) {
        changeReadState(topic, true)
    }

    /**
     * Saves after every change, so markAllRead and markAllUnread write to preferences once per
     * topic.
     */
    fun changeReadState(topic: ReferenceTopic, isRead: Boolean) {
        if (isRead) {
            readTopics.add(topic)
        } else {
            readTopics.remove(topic)
        }
        save()
    }

    private fun save() {
        val gson = GsonBuilder().create()
        val jsonString = gson.toJson(readTopics, readTopicsType)
        // commit = true writes synchronously. With a type named "ERG" the key would be
        // "ERG_readNotifications", while WISER's own type uses plain "readNotifications".
        context.getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE).edit(commit = true) {
            putString(NOTIFY_KEY, jsonString)
        }
    }

    fun refresh(context: Context) {
        try {
            val jsonString =
                context.getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE)
                    .getString(NOTIFY_KEY, null)
            // When no value is stored, the current set is left untouched.
            if (jsonString != null) {
                val builder = GsonBuilder()
                builder.registerTypeAdapter(readTopicsType, deserializer)
                readTopics = builder.create().fromJson(jsonString, readTopicsType)
            }
        } catch (ex: Exception)  {
            // Unreadable data is replaced: the set is cleared and the empty set is saved over the
            // stored value.
            Log.e(NotifyTracker::class.simpleName, "Could not restore read notification topics.  Resetting.", ex)
            readTopics = HashSet<ReferenceTopic>()
            save()
        }
    }
}
