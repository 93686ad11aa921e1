package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context

import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTiipadDistance
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

/**
 * Builds the HTML for the tiipad section: a small-spill table, then a large-spill table, then the
 * Table 3 output. Table 3 is appended whether or not either table was produced.
 */
open class TiipadDataFormatter {
    fun formatTiipadInfo(context: Context, material: ErgMaterial, unitSystem: UnitSystem): String {
        return formatTiipadInfo(context, listOf(material), unitSystem)
    }

    /**
     * The purpose of this formatter is to create a string that describes the tiipad
     * distances of the given materials.
     *
     * It begins by creating a 'smallTiipadString' and a 'largeTiipadString'. For each tiipad
     * the 'smallTiipadString' has the isolation and protective distances for a small spill
     * during the day and at night. The largeTiipadString has information for large spills.
     * Each tiipad's information starts with the formatted Erg_Tiipad_Row.
     * Records with the same UnNumber and distances are combined into one row.
     *
     * @param context: Context for the format string appropriate for the user's locale
     * @param materials: a list of materials used to generate the return string.
     * @param unitSystem: the unit system the distances are shown in
     * @return a string with html that describes how the object fits into the Erg Database.
     */
    open fun formatTiipadInfo(context: Context, materials: List<ErgMaterial>, unitSystem: UnitSystem): String {
        // One entry per merged row, ordered by UN number. An empty material list yields no rows.
        val combinedTiipadFormatGroupList = TiipadFormatGroup.createCombinedGroups(materials = materials, unitSystem = unitSystem)

        val html = StringBuilder()
        val rowFormat = context.resources.getString(R.string.Erg_Tiipad_Row)
        val distanceFormatter = ErgTiipadDistanceFormatter()

        val smallSpillInfoString = StringBuilder()
        val largeSpillInfoString = StringBuilder()
        // small spill during the day and night, large spill during the day and night are put in
        // the appropriate stringBuilder. There may be several gas distances.
        combinedTiipadFormatGroupList.forEach { tiipadFormatGroup ->
            val gasString = createGasString(context, tiipadFormatGroup.distance)

            val smallSpillIsolationDistance = distanceFormatter.isolationDistance(context, tiipadFormatGroup.distance, TiipadOptions.SpillSize.small)
            val smallSpillDayProtectionDistance = distanceFormatter.protectionDistance(context, tiipadFormatGroup.distance, TiipadOptions.TimeOfDay.day, TiipadOptions.SpillSize.small)
            val smallSpillNightProtectionDistance = distanceFormatter.protectionDistance(context, tiipadFormatGroup.distance, TiipadOptions.TimeOfDay.night, TiipadOptions.SpillSize.small)

            // All three values must be non-null or the small-spill row is dropped. The row format
            // takes UN number, name, isolation, day and night in that order.
            if ((smallSpillIsolationDistance != null) &&
                (smallSpillDayProtectionDistance != null) &&
                (smallSpillNightProtectionDistance != null)
            ) {
                smallSpillInfoString.append(
                    String.format(
                        rowFormat,
                        tiipadFormatGroup.getDisplayUnNumber(context),
                        tiipadFormatGroup.getName(context),
                        smallSpillIsolationDistance,
                        smallSpillDayProtectionDistance,
                        smallSpillNightProtectionDistance
                    )
                )
            }

            val largeSpillIsolationDistance = distanceFormatter.isolationDistance(context, tiipadFormatGroup.distance, TiipadOptions.SpillSize.large)
            val largeSpillDayProtectionDistance = distanceFormatter.protectionDistance(context, tiipadFormatGroup.distance, TiipadOptions.TimeOfDay.day, TiipadOptions.SpillSize.large)
            val largeSpillNightProtectionDistance = distanceFormatter.protectionDistance(context, tiipadFormatGroup.distance, TiipadOptions.TimeOfDay.night, TiipadOptions.SpillSize.large)

            // Checked apart from the small spill, so one distance may contribute a row to only one
            // of the tables.
            if ((largeSpillIsolationDistance != null) &&
                (largeSpillDayProtectionDistance != null) &&
                (largeSpillNightProtectionDistance != null)
            ) {
                largeSpillInfoString.append(
                    String.format(
                        rowFormat,
                        tiipadFormatGroup.getDisplayUnNumber(context),
                        tiipadFormatGroup.getName(context),
                        largeSpillIsolationDistance,
                        largeSpillDayProtectionDistance,
                        largeSpillNightProtectionDistance
                    )
                )
            }
            // The gas row goes into both tables and follows this group's rows. It is added even to
            // a table that got no distance row for this group.
            if (gasString.isNotEmpty()) {
                smallSpillInfoString.append(String.format(context.resources.getString(R.string.Erg_Tiipad_GasesRow), gasString))
                largeSpillInfoString.append(String.format(context.resources.getString(R.string.Erg_Tiipad_GasesRow), gasString))
            }
        }

        // Adds a table with the small spill information if any exists
        if (smallSpillInfoString.isNotEmpty()) {
            // A table is emitted when its builder holds any text, and a gas row alone counts.
            html.append(
                context.resources.getString(R.string.Erg_Tiipad_Table,
                    context.resources.getString(R.string.Erg_Tiipad_SmallText),
                    smallSpillInfoString
                )
            )
        }

        // Adds a table with the large spill information if any exists
        if (largeSpillInfoString.isNotEmpty()) {
            html.append(
                context.resources.getString(R.string.Erg_Tiipad_Table,
                    context.resources.getString(R.string.Erg_Tiipad_LargeText),
                    largeSpillInfoString
                )
            )
        }

        // Append the Table 3 data

        html.append(Table3Formatter().format(context, materials, unitSystem))

        return html.toString()
    }

    /**
     * Groups materials that share one tiipad distance so they can be shown in a single row.
     *
     * @param distance (ErgTiipadDistance) the distance shared by the materials of this group
     * @param firstMaterial (ErgMaterial) the first material of the group
     */
    private class TiipadFormatGroup(
        val distance: ErgTiipadDistance,
        firstMaterial: ErgMaterial
    ) {
        /**
         * Starts with the material that created the group. createCombinedGroups adds the materials
         * of earlier matching groups after it.
         */
        val materials = mutableListOf(firstMaterial)

        /**
         * Retrieve the un number if all materials in the group have the same un number
         * @return (Int?) the un number or null if not all materials have the same un number
         */
        val unNumber: Int?
            get() {
                // Null both when the materials disagree and when their shared number is itself
                // null.
                return if (materials.isEmpty()) {
                    null
                } else if (materials.all { it.unNumber == materials[0].unNumber }) {
                    materials[0].unNumber
                } else {
                    null
                }
            }

        /**
         * Create a displayable string for the user with the un number of the materials in this group
         * @param (context) the view requesting the display string
         * @return (String) a string with the un number of the materials in this group or a
         *                  string indicating the un number could not be found
         */
        fun getDisplayUnNumber(context: Context): String {
            // The placeholder string stands in whenever unNumber is null.
            return unNumber?.toString() ?: context.resources.getString(R.string.no_un_replacement)
        }

        /**
         * Create a string from all the names and notes of the materials in this group
         * @param (context) the view requesting the display string
         * @return (String) a string with the names and notes of the materials in this group
         */
        fun getName(context: Context): String {
            val separator = context.resources.getString(R.string.Erg_Tiipad_CombinedNameSeparator)
            // The note comes from the group's distance, not from each material, so every name in a
            // merged row is printed with the same note.
            return materials.joinToString(separator) { material ->
                val note = distance.note
                if (note != null) {
                    val nameNoteLine = context.resources.getString(R.string.Erg_Tiipad_NameNoteFormat)
                    String.format(nameNoteLine, material.name, note)
                } else {
                    val justNameLine = context.resources.getString(R.string.Erg_Tiipad_NameFormat)
                    String.format(justNameLine, material.name)
                }
            }
        }

        companion object {
            /**
             * Create a list of groups of materials that are the same un number and have the same distances
             * @param materials (List<ErgMaterial>) a list of all associated materials
             * @return (List<TiipadFormatGroup>) a list of all combined materials
             */
            fun createCombinedGroups(
                materials: List<ErgMaterial>,
                unitSystem: UnitSystem
            ): List<TiipadFormatGroup> {

                // One group per tiipad of each material, so a material with two tiipads enters
                // twice.
                val chrisTiipadDistanceGroups = materials.flatMap { list(material = it, unitSystem = unitSystem) }
                // sortedBy is stable, so groups with equal UN numbers keep their input order, and
                // null UN numbers sort first. The merge below only compares neighbours, so it
                // depends on this order.
                val preSorted = chrisTiipadDistanceGroups.sortedBy { it.unNumber }
                var lastGroup: TiipadFormatGroup? = null
                val combinedList = mutableListOf<TiipadFormatGroup>()
                // Each group is compared only with the running group just before it. A match folds
                // the earlier materials into the newer group, which becomes the running one. With
                // A, B and C matching, C ends up holding [C, B, A], so the names print newest
                // first.
                preSorted.forEach { nextGroup ->
                    lastGroup?.let { last ->
                        if ((nextGroup.unNumber == last.unNumber) && nextGroup.distance.distanceEquals(last.distance)) {
                            nextGroup.materials.addAll(last.materials)
                        } else {
                            // A mismatch closes the running group.
                            combinedList.add(last)
                        }
                    }
                    lastGroup = nextGroup
                }
                // The loop never adds the final running group, so it is added here. With no input
                // it stays null and the list is empty.
                lastGroup?.let {
                    combinedList.add(it)
                }
                return combinedList
            }

            /**
             * Create one group for each tiipad distance of the material
             * @param (material) Material associated with the groups of distances
             */
            fun list(
                material: ErgMaterial,
                unitSystem: UnitSystem
            ): List<TiipadFormatGroup> {
                // Each new group holds only this material, paired with one of its tiipad
                // distances.
                return material.tiipads(unitSystem = unitSystem).map { TiipadFormatGroup(it, material) }
            }
        }
    }

    companion object {
        /**
         * Create gas formula string for a given tiipad
         * @param (context) the view requesting the display string
         * @param (tiipad) the tiipad to look up associated gases
         * @return (String) string with names and formulas of all gases associated with the tiipad
         */
        fun createGasString(context: Context, tiipad: ErgTiipadDistance): String {
            val builder = StringBuilder()
            val separator = context.resources.getString(R.string.Html_Break)
            // Gases with no formula are skipped.
            ErgMaterial.findTihGases(tiipad.id).forEach { material ->
                val formula = material.formula
                if (formula != null) {
                    // Duplicates are found by searching the text built so far for the formula. A
                    // formula that appears anywhere in earlier entries is not added again.
                    if (!builder.contains(formula)) {
                        // The separator goes only between entries, never before the first.
                        if (builder.isNotEmpty()) {
                            builder.append(separator)
                        }
                        // Only the part of the name before the first comma is shown, e.g. "A, B"
                        // gives "A".
                        val name = material.name.split(",")[0]
                        builder.append(
                            context.resources.getString(R.string.Erg_Tiipad_GasFormat, name, material.formula)
                        )
                    }
                }
            }
            // Empty when no gas has a formula, and the caller then adds no gas row.
            return builder.toString()
        }
    }
}
