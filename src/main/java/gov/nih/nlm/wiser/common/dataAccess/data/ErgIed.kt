package gov.nih.nlm.wiser.common.dataAccess.data

import com.google.gson.Gson
import com.google.gson.JsonParseException
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import org.json.JSONObject
import kotlin.jvm.Transient

/**
 *
 * Possible IED scenarios which define the modification applied to the isolation distance data.
 *
 */
abstract class ErgIed(@Transient val threatDescription: String) {

    /** Performs serialization, turning all the values of this object into a JSONString.  */
    fun serialize(): String {
        // threatDescription is @Transient, so Gson leaves it out of the JSON.
        return Gson().toJson(this)
    }

    /**
     * Gets the name of the type.
     */
    protected abstract val typeName: String

    companion object {
        private const val TYPE_NAME_KEY = "typeName"

        /**
         * Performs the deserialization, taking a JSONString and creating the matching [ErgIed] subtype.
         *
         * @param json the json string encoded object
         * @param unitSystem specified [unit system][UnitSystem]
         *
         * @return the ERG IED
         *
         * @throws JsonParseException if string cannot be parsed to a valid object.
         */
        fun deserialize(json: String, unitSystem: UnitSystem): ErgIed {
            val jsonObject = JSONObject(json)
            // A missing typeName key or non-object text throws org.json's JSONException here. Only
            // an unrecognized type name throws JsonParseException.
            return when (jsonObject.getString(TYPE_NAME_KEY)) {
                ErgIedStandoffHiExp.TYPE_NAME -> ErgIedStandoffHiExp.deserialize(json, unitSystem)
                ErgIedStandoffLpg.TYPE_NAME -> ErgIedStandoffLpg.deserialize(json, unitSystem)
                else -> throw JsonParseException("Could not deserialize the json string:  $json")
            }
        }
    }
}
