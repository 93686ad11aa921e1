package gov.nih.nlm.utility.dataAccess.data

/**
 * The systems distances are shown in. [dbId] is the units_system_id of the units table.
 */
enum class UnitSystem(val dbId: Int) {
    Imperial(1),
    Metric(2)
}
