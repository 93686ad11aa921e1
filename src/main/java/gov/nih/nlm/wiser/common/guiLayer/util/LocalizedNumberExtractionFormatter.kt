/*
 * Finds each one-line <localizedNumber> XML fragment in a text and replaces it with a formatted
 * number suited to the current unit system. Jackson's XmlMapper reads each fragment into a
 * LocalizedNumberXmlObject, which holds a list of <number> entries. Each entry carries a unit and
 * one value form: a range, a fraction, a double or an int. format keeps the entries whose unit's
 * isMetric agrees with unitSystem and takes the first of them. If none agree, it takes the first
 * entry overall. The chosen entry is rendered through the formatFraction, formatRange or format
 * methods this class gets from UnitFormatter.
 */
package gov.nih.nlm.wiser.common.guiLayer.util

import android.content.Context
import android.util.Log

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.logic.formatters.UnitFormatter

import java.text.NumberFormat

class LocalizedNumberExtractionFormatter(
    var context: Context,
    var unitSystem: UnitSystem = UnitSystem.Metric
) : UnitFormatter() {
    companion object
    {
        private val baseNumberFormat = NumberFormat.getInstance(UfLocale.base.toLocale())
        // The tag must open and close on one line, because `.` does not match a line break. `.*`
        // is made lazy with `?`, so each match stops at the first closing tag after its opening tag.
        private val LOCALIZED_NUMBER_PATTERN = "<localizedNumber>.*?</localizedNumber>".toRegex()

        @JacksonXmlRootElement(localName = "localizedNumber")
        private class LocalizedNumberXmlObject
        {
            // Without wrapping, the <number> elements repeat directly under <localizedNumber>,
            // with no container element around them.
            @JsonProperty("number") @JacksonXmlElementWrapper(useWrapping = false)
            var numbers: ArrayList<NumberXmlObject> = ArrayList()
        }

        private class NumberXmlObject
        {
            @JsonIgnore
            lateinit var unit: UfUnit
            @JsonProperty("unit")
            var unitAbbreviation: String? = null
                set(unitAbbrev)
                {
                    field = unitAbbrev
                    if (unitAbbrev != null)
                        // The unit is resolved while the XML is read, so an unknown abbreviation
                        // aborts parsing of the whole fragment. A <number> with no <unit> leaves
                        // unit uninitialized, so reading it later throws.
                        unit = UfUnit.getUnit(unitAbbrev, UfLocale.base) ?: throw Exception("Unit abbreviation \"" + unitAbbrev + "\" was unrecognized")
                }
            @JsonProperty("fraction")
            var fraction: FractionXmlObject? = null
            @JsonProperty("range")
            var range: RangeXmlObject? = null
            @JsonProperty("double")
            var double: Double? = null
            @JsonProperty("int")
            var int: Int? = null

            fun format(context: Context, unitFormatter: UnitFormatter): String
            {
                // The first form present wins, in the order range, fraction, double, int. For
                // example, a <number> holding both <double> and <int> is formatted from the
                // double, and the int is ignored.
                val result =
                    range?.format(context, unitFormatter, unit)
                    ?: fraction?.format(context, unitFormatter, unit)
                    ?: (double ?: int?.toDouble())?.let { unitFormatter.format(context, it, unit) }
                // A <number> with none of the four value children ends the whole format call with
                // an exception.
                return result ?: throw Exception("Number formatting error: no formattable children were found for the <number> tag")
            }
        }

        private class FractionXmlObject
        {
            @JsonProperty("numerator")
            var numerator: Int? = null
            @JsonProperty("denominator")
            var denominator: Int? = null

            fun format(context: Context, unitFormatter: UnitFormatter, unit: UfUnit): String
            {
                // Both numerator and denominator must be present in the XML, otherwise the !!
                // throws.
                return unitFormatter.formatFraction(context, numerator!!, denominator!!, unit)
            }
        }

        private class RangeXmlObject
        {
            @JsonProperty("lowerBound")
            var lowerBound: Double? = null
            @JsonProperty("upperBound")
            var upperBound: Double? = null

            fun format(context: Context, unitFormatter: UnitFormatter, unit: UfUnit) =
                unitFormatter.formatRange(context, lowerBound!!, upperBound!!, unit)
        }
    }

    fun format(string: String): String
    {
        var newString = string
        // findAll scans the string as it was before the loop. Each pass then replaces the first
        // tag still left in newString. Earlier tags are already gone by then, so that tag is the
        // current match, and replacements happen in source order.
        for (result in LOCALIZED_NUMBER_PATTERN.findAll(newString)) {
            // parse the xml object from the string
            val mapper = XmlMapper()
            val localizedNumberXml = mapper.readValue(result.value, LocalizedNumberXmlObject::class.java)

            // get the number that is applicable for the unit system
            val matches = ArrayList<NumberXmlObject>()
            for (numberXml in localizedNumberXml.numbers)
            {
                // An entry matches when its unit's isMetric equals whether the system is Metric.
                // For example, under a non-metric unitSystem only entries whose unit has isMetric
                // false match.
                if (numberXml.unit.isMetric == (unitSystem == UnitSystem.Metric))
                    matches.add(numberXml)
            }

            if (matches.size > 1)
                Log.w(javaClass.simpleName, "Multiple numbers found that are applicable for the " + unitSystem.name + " system. The first result will be used.")

            var numberObj = matches.firstOrNull()
            if (numberObj == null) {
                Log.i(javaClass.simpleName, "No numbers found that are applicable for the " + unitSystem.name + " system. The first available number will be used.")
                // Falls back to the first entry. A fragment with no <number> elements at all
                // throws here.
                numberObj = localizedNumberXml.numbers.first()
            }

            // replace the xml object with the formatted number
            newString = LOCALIZED_NUMBER_PATTERN.replaceFirst(newString, numberObj.format(context, this))
        }
        return newString
    }

}
