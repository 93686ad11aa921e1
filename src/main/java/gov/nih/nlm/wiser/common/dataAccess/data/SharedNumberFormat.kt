/*
 * Formats and parses numbers through one US-locale NumberFormat held in the companion. It is set
 * up once to round half up and to print no grouping separators, so all instances share these
 * settings.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import java.math.RoundingMode
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class SharedNumberFormat {

    fun format(doubleVal: Double): String {
        return numberFormat.format(doubleVal)
    }

    fun format(intVal: Int): String {
        return numberFormat.format(intVal)
    }

    /**
     * Throws ParseException when the text does not start with a number; trailing text is ignored.
     */
    fun parseDouble(doubleStr: String): Double? {
        val num = numberFormat.parse(doubleStr)
        return num?.toDouble()
    }

    @Throws(ParseException::class)
    fun parseInt(intStr: String): Int? {
        val num = numberFormat.parse(intStr)
        // toInt truncates, so "2.7" gives 2.
        return num?.toInt()
    }

    val standardFormat: NumberFormat
        get() = Companion.numberFormat

    companion object {

        private var numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.US)

        init {
            numberFormat.roundingMode = RoundingMode.HALF_UP
            numberFormat.isGroupingUsed = false
        }
    }

}
