package gov.nih.nlm.wiser.dataAccess.data

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import gov.nih.nlm.utility.VersionedSerializationKey
import gov.nih.nlm.utility.VersionedSerializationKeySet
import gov.nih.nlm.utility.dataAccess.data.Version
import gov.nih.nlm.utility.dataAccess.ext.get
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage
import gov.nih.nlm.wiser.dataAccess.ext.searchValue
import java.lang.reflect.Type
import java.util.Date

/**
 * The class to save the searched search from the searchScreen
 *
 * @property properties Measurable properties of substances.
 * @property symptoms Symptoms of substances toxicity.
 * @property categories Categories of substances.
 * @property nfpaInfo Min, Max values of flammability, health, instability
 * @property mTransportImage The imageResource if it was added to a transport search
 * @property hiddenSubstances Substances selected by user to be removed from view
 * @property numResults The number of results found for the search
 * @property numSearchable Total number of searchable metadata types found
 * @property name The user specified name for the saved search
 * @property dateLastModified The last date the saved search was modified or saved
 */
class SavedSearch(
        @SerializedName(value = "wiserVersion",
            alternate = ["mWiserVersion"]) val wiserVersion: String?,
        @SerializedName(value = "properties",
            alternate = ["mProperties"]) val properties: ArrayList<SearchValue>,
        @SerializedName(value = "symptoms",
            alternate = ["mSymptoms"]) val symptoms: ArrayList<SearchValue>,
        @SerializedName(value = "categories",
            alternate = ["mCategories"]) val categories: ArrayList<SearchValue>,
        @SerializedName(value = "nfpaInfo",
            alternate = ["mNfpaInfo"]) val nfpaInfo: NfpaInfo?,
        @SerializedName(value = "transportImage",
            alternate = ["mTransportImage"]) private var mTransportImage: ErgImage?,
        @SerializedName(value = "hiddenSubstances",
            alternate = ["mHiddenSubstances"]) val hiddenSubstances: List<Substance>,
        @SerializedName(value = "numResults",
            alternate = ["mNumResults"]) val numResults: Int,
        @SerializedName(value = "numSearchable",
            alternate = ["mNumSearchable"]) val numSearchable: Int
) {
    companion object {
        /**
         * The transport image key names paired with versions: "transportImage" with 6.0.250,
         * "mTransportImage" with 6.0.0.
         */
        private val TRANSPORT_IMAGE_FIELD = VersionedSerializationKeySet(arrayListOf(
                VersionedSerializationKey("transportImage", Version("6.0.250")),
                VersionedSerializationKey("mTransportImage", Version("6.0.0"))))
        /**
         * Goes through gson, so the Deserializer's filtering and null results apply.
         */
        fun deserialize(json: String) : SavedSearch?
                = gson.fromJson(json, SavedSearch::class.java)

        /**
         * Built once on first use and registers Deserializer for SavedSearch.
         */
        val gson by lazy { GsonBuilder()
            .registerTypeAdapter(SavedSearch::class.java, Deserializer())
            .create()!! }
    }

    /**
     * Not a constructor parameter, so it must be assigned or read from JSON before it is accessed.
     */
    @SerializedName(value = "name", alternate = ["mName"])
    lateinit var name: String

    @SerializedName(value = "dateLastModified", alternate = ["mDateLastModified"])
    lateinit var dateLastModified: Date

    /**
     * Plain Gson writes each field under its primary name (e.g. "transportImage"); the
     * "m"-prefixed alternates are only accepted when reading.
     */
    fun serialize(): String = Gson().toJson(this)!!

    val transportImage: ErgImage?
        get() = mTransportImage

    class Deserializer: JsonDeserializer<SavedSearch> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SavedSearch? {
            // A separate Gson without the SavedSearch adapter, so this fromJson does not call back
            // into this deserializer; ErgImage uses its own deserializer.
            val gson = GsonBuilder().registerTypeAdapter(ErgImage::class.java, ErgImage.Deserializer()).create()
            var savedSearch = gson.fromJson(json, SavedSearch::class.java)
            try {
                val jsonObj = json?.asJsonObject
                // A non-object JSON or a search with no searchable metadata types (numSearchable
                // of zero or less) yields null.
                if(jsonObj == null || savedSearch.numSearchable <= 0) {
                    savedSearch = null
                }
                // When the JSON carries a transport image key, an image that gives no search value
                // is dropped.
                if(jsonObj?.get(TRANSPORT_IMAGE_FIELD) != null) {
                    val transportImage = savedSearch.transportImage
                    if(transportImage?.searchValue == null) {
                        savedSearch.mTransportImage = null
                    }
                }
            } catch (e: Exception) {
                // Any failure is logged with the raw JSON and returns null instead of throwing.
                Log.e("SavedSearch", "Error deserializing SavedSearch with JSON:\n$json", e)
                savedSearch = null
            }
            return savedSearch
        }
    }
}
