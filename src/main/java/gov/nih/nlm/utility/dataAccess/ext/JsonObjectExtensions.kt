/*
 * Reads a value stored under any of several versioned key names, preferring the key with the
 * highest versionIntroduced that the object actually contains.
 */
package gov.nih.nlm.utility.dataAccess.ext

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import gov.nih.nlm.utility.VersionedSerializationKey
import gov.nih.nlm.utility.VersionedSerializationKeySet

fun JsonObject.get(keySet: VersionedSerializationKeySet): JsonElement? = keySet.keys
        .sortedWith(compareByDescending { it.versionIntroduced })
        .firstOrNull { this.has(it.key) }
        ?.let {
            this.get(it.key)
        }
