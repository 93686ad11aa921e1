/*
 * Gson adapter that writes each value as an object holding its runtime class name under CLASSNAME
 * and its serialized form under DATA. On reading, it loads that class by name and deserializes
 * DATA into it. A field declared as an interface or supertype can therefore come back as its
 * concrete class.
 */
package gov.nih.nlm.wiser.common.dataAccess.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class InterfaceAdapter : JsonDeserializer<Any>, JsonSerializer<Any> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): Any {
        val jsonObject = jsonElement.asJsonObject
        // A missing or non-primitive CLASSNAME entry throws here rather than raising a
        // JsonParseException.
        val className = (jsonObject[CLASSNAME] as JsonPrimitive).asString
        val objClass = getObjectClass(className)
        return jsonDeserializationContext.deserialize(jsonObject[DATA], objClass)
    }

    override fun serialize(
        src: Any,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        val result = JsonObject()
        result.addProperty(CLASSNAME, src.javaClass.name)
        result.add(DATA, jsonSerializationContext.serialize(src))
        return result
    }

    @Throws(JsonParseException::class)
    private fun getObjectClass(className: String): Class<*> {
        try {
            // An unknown class name is rethrown as JsonParseException, so Gson reports it as a
            // parse failure.
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException(e.message)
        }

    }

    companion object {
        const val CLASSNAME = "CLASSNAME"
        const val DATA = "DATA"
    }
}
