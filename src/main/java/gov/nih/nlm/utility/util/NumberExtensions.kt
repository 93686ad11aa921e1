package gov.nih.nlm.utility.util

import gov.nih.nlm.utility.dataAccess.data.UfUnit
import kotlin.math.abs
import kotlin.math.pow

/** The value given in [from] expressed in [to]; null when the units measure different quantities. */
fun convert(value: Double, from: UfUnit, to: UfUnit): Double? =
    if (from.quantity != to.quantity) null else if (from == to) value else value * from.factor / to.factor

/** Rounded half up to the given number of decimal digits. */
fun Double.round(digits: Int): Double {
    val scale = 10.0.pow(digits)
    return Math.round(this * scale) / scale
}

/** Equal but for floating-point noise. */
fun Double.almostEqual(other: Double): Boolean = abs(this - other) < 1e-9 * maxOf(1.0, abs(this), abs(other))
