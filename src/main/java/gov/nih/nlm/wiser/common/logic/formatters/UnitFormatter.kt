package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.wiser.common.R

import java.math.RoundingMode
import java.text.NumberFormat

open class UnitFormatter {
    var showUnitName: Boolean = false

    /**
     * The initializer writes the backing field directly and bypasses the custom setter. Rounding
     * and grouping are only applied once init calls refreshLocale.
     */
    private var numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        private set(value) {
            field = value

            field.roundingMode = RoundingMode.HALF_UP
            field.isGroupingUsed = true
        }

    /**
     * Runs the setter so the first formatter also gets HALF_UP rounding and grouping.
     */
    init {
        refreshLocale()
    }

    /**
     * Takes a fresh instance for the current default locale. Call this after a locale change,
     * because the old instance keeps the locale it was created with. In an English locale
     * 1234.5678 formats as "1,234.568" with the default three fraction digits.
     */
    fun refreshLocale() {
        numberFormat = NumberFormat.getNumberInstance()
    }

    /* Return a string representing the number, units and name of distance to the user.
     *
     * @param context: Context for the format string appropriate for the user's locale
     * @param value: Double representing the number
     * @param unit: Unit representing the unit of measure
     * @param prefix: String optional descriptor placed before the number. For example 'About' or '>'
     * @param suffix: String optional descriptor placed after the number but before the unit string. For example 'miles+'
     * @return a string representing the number and unit of measure
     */
    open fun format(context: Context, value: Double, unit: UfUnit, prefix: String? = null, suffix: String? = null): String {
        // Picks the unit label inline rather than through getUnitLabel, so a subclass override of
        // getUnitLabel does not change this output. A null prefix or suffix becomes an empty
        // string.
        return String.format(
            context.resources.getString(R.string.UnitFormatter_DisplayNumber_Full),
            prefix ?: "",
            numberFormat.format(value),
            suffix ?: "",
            if (this.showUnitName) { unit.name } else { unit.abbreviation }
        )
    }

    /* Return a string representing the number, units and name of distance to the user.
     *
     * @param context: Context for the format string appropriate for the user's locale
     * @param lowValue: Double representing the low value of the range
     * @param highValue: Double representing the high value of the range
     * @param unit: Unit representing the unit of measure
     * @return a string representing the number and unit of measure
     */
    open fun formatRange(context: Context, lowValue: Double, highValue: Double, unit: UfUnit): String {
        return String.format(
            context.resources.getString(R.string.UnitFormatter_DisplayNumber_Range),
            numberFormat.format(lowValue),
            numberFormat.format(highValue),
            getUnitLabel(unit)
        )
    }

    /* Return a string representing the number, units and name of distance to the user.
     *
     * @param context: Context for the format string appropriate for the user's locale
     * @param numerator: int representing the numerator
     * @param denominator: int representing the denominator of the fraction
     * @param unit: Unit representing the unit of measure
     * @return a string representing the fraction and unit of measure
     */
    fun formatFraction(context: Context, numerator: Int, denominator: Int, unit: UfUnit): String {
        // The integers still go through numberFormat, so grouping applies, e.g. 1000 becomes
        // "1,000" in an English locale.
        return String.format(
            context.resources.getString(R.string.UnitFormatter_DisplayNumber_Fraction),
            numberFormat.format(numerator),
            numberFormat.format(denominator),
            getUnitLabel(unit)
        )
    }

    /**
     * Used by formatRange and formatFraction. showUnitName chooses the full name over the
     * abbreviation.
     */
    protected open fun getUnitLabel(unit: UfUnit): String {
        return if (this.showUnitName) {
            unit.name
        } else {
            unit.abbreviation
        }
    }
}
