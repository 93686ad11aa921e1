/*
 * Models a high-explosive IED standoff record whose capacity and distance values are loaded
 * through ErgIedStandoffHiExpDAO in a chosen UnitSystem. Each companion lookup builds a new DAO
 * and passes the request straight through, returning null where the DAO yields nothing. All
 * measurement fields are @Transient, so Gson writes the id but not them. To read JSON back,
 * deserialize takes that id and calls retrieve again, so the values follow the unit system given
 * at read time, not the one used when writing.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgIedStandoffHiExpDAO
import java.lang.reflect.Type

/**
 * Of the constructor properties, only id is visible to Gson; threatDescription is handed to ErgIed
 * rather than stored here.
 */
class ErgIedStandoffHiExp(
    val id: Int,
    @Transient val explosivesCapacity:                Double,
    @Transient val explosivesCapacityUnit:            UfUnit,
    @Transient val mandatoryEvacuationDistance:       Double,
    @Transient val shelterInPlaceZoneLow:             Double,
    @Transient val shelterInPlaceZoneHigh:            Double,
    @Transient val preferredEvacuationDistance:       Double,
    @Transient val distanceUnit:                      UfUnit,
    @Transient val iconResourceName:                  String,
    @Transient val preferredEvacuationDistancePrefix: String?,
    threatDescription: String
) : ErgIed(threatDescription) {

    /**
     * Taken from the companion's class simple name, so it tracks the class name rather than a
     * fixed literal.
     */
    override val typeName: String = TYPE_NAME
    


    companion object {
        val TYPE_NAME: String = ErgIedStandoffHiExp::class.java.simpleName

        @Throws(DataAccessException::class)
        fun retrieve(id: Int, unitSystem: UnitSystem): ErgIedStandoffHiExp? {
            // A new DAO is created on every call, and this class keeps no DAO between lookups.
            return ErgIedStandoffHiExpDAO().retrieve(id, unitSystem)
        }

        @Throws(DataAccessException::class)
        fun retrieve(threatDescription: String, unitSystem: UnitSystem): ErgIedStandoffHiExp? {
            return ErgIedStandoffHiExpDAO().retrieve(threatDescription, unitSystem)
        }

        /**
         * locale comes first and has a default, so callers who want the preferred locale must pass
         * the remaining arguments by name.
         */
        @Throws(DataAccessException::class)
        fun findMatch(
            locale: UfLocale = UfLocale.preferred,
            associatedDescription: String,
            unitSystem: UnitSystem
        ): ErgIedStandoffHiExp? {
            return ErgIedStandoffHiExpDAO().findMatch(locale, associatedDescription, unitSystem)
        }

        fun findAll(unitSystem: UnitSystem): List<ErgIedStandoffHiExp> {
            return ErgIedStandoffHiExpDAO().findAll(unitSystem)
        }


        /**
         * Registering Deserializer makes fromJson resolve the stored id to a database record
         * instead of filling the transient fields from JSON.
         */
        fun deserialize(json:String, unitSystem: UnitSystem): ErgIedStandoffHiExp {
            val gson = GsonBuilder()
                .registerTypeAdapter(ErgIedStandoffHiExp::class.java, Deserializer(unitSystem))
                .create()
            return gson.fromJson(json, ErgIedStandoffHiExp::class.java)
        }
    }


    class Deserializer(val unitSystem: UnitSystem): JsonDeserializer<ErgIedStandoffHiExp> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ErgIedStandoffHiExp {
            return json?.asJsonObject?.let {
                // Only the id member is read, and any other JSON members are ignored. A null
                // result from retrieve, or a null json, falls through to the throw below.
                ErgIedStandoffHiExp.retrieve(it.get("id").asInt, unitSystem)
            } ?: throw JsonParseException("Cannot deserialize IED Standoff High Explosive:  ${json?.asJsonObject}")
        }
    }
}
