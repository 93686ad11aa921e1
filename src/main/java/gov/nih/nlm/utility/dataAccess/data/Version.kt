package gov.nih.nlm.utility.dataAccess.data

/**
 * A dotted version number such as "6.0.250", ordered part by part as numbers.
 */
class Version(private val text: String) : Comparable<Version> {
    private val parts = text.split('.').map { it.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val difference = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }

    override fun toString() = text
}
