package gov.nih.nlm.wiser.common.dataAccess.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.dao.BleveDAO
import java.lang.reflect.Type
import kotlinx.serialization.Serializable

/**
 * Data class for BLEVE.
 *
 * Only [id] is serialized; all other values are transient and are retrieved again by identifier on
 * deserialization, in the requested unit system.
 *
 * @property id Unique identifier.
 */
@Serializable
data class Bleve(
    val id: Int,
    @Transient val capacity: Double,
    @Transient val diameter: Double,
    @Transient val length: Double,
    @Transient val propaneMass: Double,
    @Transient val minimumTimeToFailure: Double,
    @Transient val approximateTimeToEmpty: Double,
    @Transient val fireballRadius: Double,
    @Transient val emergencyResponseDistance: Double,
    @Transient val minimumEvacuationDistance: Double,
    @Transient val preferredEvacuationDistance: Double,
    @Transient val coolingWaterFlowRate: Double,
    @Transient val capacityUnit: UfUnit,
    @Transient val distanceUnit: UfUnit,
    @Transient val massUnit: UfUnit,
    @Transient val timeUnit: UfUnit,
    @Transient val flowRateUnit: UfUnit
) {
    companion object {

        fun retrieve(id: Int, unitSystem: UnitSystem) = BleveDAO().retrieve(id, unitSystem)

        /**
         * The capacity is always given in imperial units, whatever unit system is requested.
         */
        @Throws(DataAccessException::class)
        fun retrieve(imperialCapacity: Double, unitSystem: UnitSystem) =
            BleveDAO().retrieve(imperialCapacity, unitSystem)

        fun findAll(unitSystem: UnitSystem) = BleveDAO().findAll(unitSystem)

        /**
         * Deserialize
         *
         * @param json
         * @param unitSystem The unit system of the retrieved BLEVE.
         * @return The BLEVE with the serialized identifier.
         */
        fun deserialize(json: String, unitSystem: UnitSystem): Bleve {
            // A type adapter is needed because only the identifier is in the JSON. A new Gson is
            // built on each call so the adapter can carry this unit system.
            return GsonBuilder().registerTypeAdapter(Bleve::class.java, Deserializer(unitSystem)).create()
                .fromJson(json, Bleve::class.java)
        }
    }
    /**
     * Serialize
     *
     * @return The JSON form of this BLEVE.
     */
    fun serialize(): String {
        // Plain Gson leaves out JVM-transient fields, so the output holds only the id.
        val gson = Gson()
        return gson.toJson(this)
    }

    private class Deserializer(val unitSystem: UnitSystem) : JsonDeserializer<Bleve> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Bleve {
            // Values are not read from the JSON. Each one comes from a fresh lookup by "id" in the
            // adapter's unit system. A null element or a null lookup result throws
            // JsonParseException.
            return json?.asJsonObject?.let { retrieve(it.get("id").asInt, unitSystem) }
                ?: throw JsonParseException("Cannot deserialize BLEVE:  ${json?.asJsonObject}")
        }
    }
}
