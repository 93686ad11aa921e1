/*
 * Maps enum constants to localized string resources, and parses enum names without throwing.
 */
package gov.nih.nlm.utility.dataAccess.ext

import android.content.Context

fun Enum<*>.toLocalString(context: Context): String {
    // For a constant RED of an enum class Color, this looks up the string resource named
    // Color_RED.
    val resourceName = "${this::class.simpleName}_${this.name}"
    val resId =
        context.resources.getIdentifier(resourceName, "string", context.packageName)
    return context.getString(resId)
}
inline fun <reified T : Enum<T>>fromLocalString(context: Context, enumStr: String): Enum<T>? {
    return null
}
inline fun<reified T : Enum<T>> enumValueOfOrNull(name: String): T? =
    try {
        enumValueOf<T>(name)
    } catch (e: Exception) {
        null
    }
