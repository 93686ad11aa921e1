package gov.nih.nlm.wiser.guiLayer.tools.aspire

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import gov.nih.nlm.wiser.dataAccess.data.Substance

import java.lang.reflect.Type

//LiveData values are grouped together in this ViewModel so that the workbooks can observe
//changes, even if they are not the ones that actively changed them.
//Whenever a LiveData value in this ViewModel is changed, the attached Observers should be triggered
//since they are lifecycle aware. But whenever one of these is changed in the ViewModel, make sure
//that the corresponding workbook savedInstanceState and workbook codeObject are also changed too.
class AspireWorkbookViewModel(
    //Time variable should represent the page number of the workbook this object is associated with
    var time: Int? = null,
    //WorkbookVolatility is the volatility that the Aspire Calculator will use.
    var workbookVolatility: MutableLiveData<Double> = MutableLiveData<Double>(),
    var canIdentifyChemical: Boolean? = null,
    var canEstimateVolatility: Boolean? = null,
    var substance: Substance? = null,
    //SliderVolatility is the current value of the volatility slider. This holds the value even when
    //the slider isn't visible, so that it remains what the user set if they return to the screen.
    var sliderVolatility: Double = DEFAULT_VOLATILITY
): ViewModel(), JsonSerializer<AspireWorkbookViewModel>, JsonDeserializer<AspireWorkbookViewModel> {

    init {
        // This overwrites any value already held by a LiveData passed to the constructor, so every
        // instance starts at the default volatility.
        workbookVolatility.value = DEFAULT_VOLATILITY
    }

    override fun serialize(
        src: AspireWorkbookViewModel,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("time", time)
        jsonObject.addProperty("workbookVolatility", workbookVolatility.value)
        jsonObject.addProperty("canIdentifyChemical", canIdentifyChemical)
        jsonObject.addProperty("canEstimateVolatility", canEstimateVolatility)
        // The substance is nested as its own JSON string, not as an object, and is left out when
        // null. The substance line in deserialize reads it back with asString.
        substance?.run { jsonObject.addProperty("substance", serialize()) }
        jsonObject.addProperty("sliderVolatility", sliderVolatility)
        return jsonObject
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AspireWorkbookViewModel {
        // Input that is not a JSON object fails this cast with a ClassCastException.
        json as JsonObject
        // Gson's default writer drops null properties, so null fields come back as absent keys.
        // Absent keys keep this fresh instance's defaults: volatility 50.0 and null flags.
        return AspireWorkbookViewModel().apply {
            json["time"]?.run { time = this.asInt }
            json["workbookVolatility"]?.run { workbookVolatility.value = this.asDouble }
            json["canIdentifyChemical"]?.run { canIdentifyChemical = this.asBoolean }
            json["canEstimateVolatility"]?.run { canEstimateVolatility = this.asBoolean }
            json["sliderVolatility"]?.run { sliderVolatility = this.asDouble }
            json["substance"]?.run { substance = Substance.deserialize(this.asString) }
        }
    }

    /**
     * Registering this instance as the adapter makes Gson use the serialize override above rather
     * than reflecting over ViewModel internals. The override reads this instance's own fields.
     */
    fun serialize() =
        GsonBuilder()
            .registerTypeAdapter(AspireWorkbookViewModel::class.java, this)
            .create()
            .toJson(this)

    fun clear() {
        time = null
        // LiveData.setValue must run on the main thread. Observers are notified here as well.
        workbookVolatility.value = DEFAULT_VOLATILITY
        canEstimateVolatility = null
        canIdentifyChemical = null
        substance = null
        sliderVolatility = DEFAULT_VOLATILITY
    }

    /**
     * create ignores modelClass and always returns an AspireWorkbookViewModel, so this factory
     * must only be asked for that class.
     */
    class Factory(var json: String): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return deserialize(json) as T
        }
    }

    companion object {
        private const val DEFAULT_VOLATILITY: Double = 50.0
        /**
         * The throwaway instance only acts as the deserializer. The returned model is the new
         * instance built inside deserialize.
         */
        fun deserialize(json: String) =
            GsonBuilder()
                .registerTypeAdapter(AspireWorkbookViewModel::class.java, AspireWorkbookViewModel())
                .create()
                .fromJson(json, AspireWorkbookViewModel::class.java)
    }
}
