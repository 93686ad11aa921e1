/*
 * Models an LPG IED standoff record: mass numerator and denominator, fireball diameter and safe
 * distance, each with its unit, loaded through ErgIedStandoffLpgDAO in a requested UnitSystem. The
 * companion's retrieve, findMatch and findAll calls each construct a fresh DAO and return its
 * result unchanged. Serialization keeps only the id, because every measurement field is
 * @Transient. Deserializing reloads the whole record by that id, so the JSON acts as a reference,
 * not a copy of the values.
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
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgIedStandoffLpgDAO
import java.lang.reflect.Type

/**
 * Numerator and denominator carry separate units, and a single distanceUnit applies to both
 * fireballDiameter and safeDistance.
 */
class ErgIedStandoffLpg(
    val id: Int,
    @Transient val massNumerator:         Double,
    @Transient val massNumeratorUnit:     UfUnit,
    @Transient val massDenominator:       Double,
    @Transient val massDenominatorUnit:   UfUnit,
    @Transient val fireballDiameter:      Double,
    @Transient val safeDistance:          Double,
    @Transient val distanceUnit:          UfUnit,
    threatDescription: String
) : ErgIed(threatDescription) {

    override val typeName: String = TYPE_NAME


    companion object {
        val TYPE_NAME: String = ErgIedStandoffLpg::class.java.simpleName

        @Throws(DataAccessException::class)
        fun retrieve(id: Int, unitSystem: UnitSystem): ErgIedStandoffLpg? {
            // Returns null when the DAO has no row for this id; the Deserializer turns that null
            // into a JsonParseException.
            return ErgIedStandoffLpgDAO().retrieve(id, unitSystem)
        }

        @Throws(DataAccessException::class)
        fun retrieve(threatDescription: String, unitSystem: UnitSystem): ErgIedStandoffLpg? {
            return ErgIedStandoffLpgDAO().retrieve(threatDescription, unitSystem)
        }

        /**
         * Because the defaulted locale precedes required parameters, omitting it needs named
         * arguments for associatedDescription and unitSystem.
         */
        @Throws(DataAccessException::class)
        fun findMatch(
            locale: UfLocale = UfLocale.preferred,
            associatedDescription: String,
            unitSystem: UnitSystem
        ): ErgIedStandoffLpg? {
            return ErgIedStandoffLpgDAO().findMatch(locale, associatedDescription, unitSystem)
        }

        fun findAll(unitSystem: UnitSystem): List<ErgIedStandoffLpg> {
            return ErgIedStandoffLpgDAO().findAll(unitSystem)
        }

        /**
         * The GsonBuilder is built anew per call, binding the given unitSystem into the
         * Deserializer.
         */
        fun deserialize(json: String, unitSystem: UnitSystem): ErgIedStandoffLpg {
            val gson = GsonBuilder()
                .registerTypeAdapter(ErgIedStandoffLpg::class.java, Deserializer(unitSystem))
                .create()
            return gson.fromJson(json, ErgIedStandoffLpg::class.java)
        }
    }


    class Deserializer(val unitSystem: UnitSystem): JsonDeserializer<ErgIedStandoffLpg> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ErgIedStandoffLpg {
            return (
                json?.asJsonObject?.let {
                    // The record is fetched again here, so a stale or deleted id in stored JSON
                    // ends in the exception below.
                    ErgIedStandoffLpg.retrieve(it.get("id").asInt, unitSystem)
                } ?: throw JsonParseException("Cannot deserialize IED Standoff LPG:  ${json?.asJsonObject}")
            )
        }
    }
}
