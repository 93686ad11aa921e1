package gov.nih.nlm.utility.dataAccess.data

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getDouble
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getString
import kotlinx.serialization.Serializable

/**
 * A unit of measure from the units table, with its name in one locale. Units of the same [quantity]
 * convert into each other through their [factor], the size of the unit in the quantity's base unit.
 */
@Serializable
class UfUnit(
    val id: Int,
    val name: String,
    val abbreviation: String,
    val isMetric: Boolean,
    val quantity: String,
    val factor: Double
) {
    /** Units are the same unit whatever locale names them. */
    override fun equals(other: Any?) = other is UfUnit && id == other.id

    override fun hashCode() = id

    /** The units the code asks for by name, with their units_id. */
    enum class UfUnitId(val dbId: Int) {
        Meters(1),
        Feet(2)
    }

    companion object {
        /** The unit with this units_id, named in the preferred locale. */
        fun getUnit(id: Int): UfUnit = UfUnitDAO.retrieve(id, UfLocale.preferred)!!

        fun getUnit(unitId: UfUnitId): UfUnit = getUnit(unitId.dbId)

        /** The unit with this abbreviation in the given locale, or null. */
        fun getUnit(abbreviation: String, locale: UfLocale): UfUnit? = UfUnitDAO.find(abbreviation, locale)

        fun retrieve(locale: UfLocale, unitId: UfUnitId): UfUnit? = UfUnitDAO.retrieve(unitId.dbId, locale)
    }

    /** Reads units with their names; a unit's name falls back to the base locale. */
    private object UfUnitDAO : AbstractDAO<UfUnit>() {
        override val tableName = "units inner join units_locale on units.units_id = units_locale.units_id"
        override val pkName = "units.units_id"
        override val columnNames =
            arrayOf("units.units_id", "units_system_id", "quantity", "factor", "name", "abbreviation")

        override fun cursorToObject(cursor: Cursor) = UfUnit(
            cursor.getInt("units_id"), cursor.getString("name"), cursor.getString("abbreviation"),
            cursor.getNullableInt("units_system_id") == UnitSystem.Metric.dbId, cursor.getString("quantity"),
            cursor.getDouble("factor")
        )

        fun retrieve(id: Int, locale: UfLocale): UfUnit? =
            retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter(pkName, id).addParameter("locale_id", locale.dbId))
                ?: if (locale != UfLocale.base) retrieve(id, UfLocale.base) else null

        fun find(abbreviation: String, locale: UfLocale): UfUnit? =
            retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter("abbreviation", abbreviation)
                .addParameter("locale_id", locale.dbId))
    }
}
