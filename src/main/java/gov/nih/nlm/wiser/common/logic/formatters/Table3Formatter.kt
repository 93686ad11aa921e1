package gov.nih.nlm.wiser.common.logic.formatters

import android.content.Context
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.ErgTable3FormatGroup
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions

/**
 * Class to format Table 3 data for output.
 * Creates a row in the table by combining multiple substances into a single entry, if they have the same container type.
 */
class Table3Formatter {
    /**
     * Formats the Table 3 data for a Material as an HTML text block.
     * @param context    Context for fetching templates.
     * @param material   Material to be formatted
     * @param unitSystem Unit system (metric or imperial)
     * @return           Entire formatted Table 3 entry for the given Material
     */
    fun format(
        context: Context,
        material: ErgMaterial,
        unitSystem: UnitSystem
    ): String {
        // A single material is formatted as a one-element list, giving the same output as the list
        // overload.
        return format(context, listOf(material), unitSystem)
    }

    /**
     * Formats a collection of Materials.
     * @param context     Context for finding templates.
     * @param materials   List of Materials to be formatted together
     * @param unitSystem  Unit system (metric or imperial)
     * @return            Formatted string
     */
    fun format(
        context: Context,
        materials: List<ErgMaterial>,
        unitSystem: UnitSystem
    ): String {
        var output = ""
        // When no material has Table 3 data for this unit system, grouping is skipped and an empty
        // string is returned; a null group list also yields empty output.
        if (materials.any { it.hasTable3Data(unitSystem) }) {
            val formatGroups =
                ErgTable3FormatGroup.combineIntoGroups(context, materials, unitSystem)

            // Combine all formatted entries into a single formatted entry
            formatGroups?.forEach { output += formatT3Group(context, it, unitSystem) }
        }
        return output
    }

    /**
     * Formats the Table 3 data for a specific Table 3 group as an HTML text block
     *
     * @param context    Context for fetching templates
     * @param formatGroup The materials and Table 3 data to be formatted
     * @param unitSystem Unit system (metric or imperial)
     * @return            Entire formatted Table 3 entry for the given material category
     */
    private fun formatT3Group(
        context: Context,
        formatGroup: ErgTable3FormatGroup,
        unitSystem: UnitSystem
    ): String {
        val res = context.resources
        val tableTemplate = res.getString(R.string.Erg_Table3_Table)
        val linkTemplate = res.getString(R.string.Erg_Table3_Link)
        var output = ""
        var t3Data = ""
        var linkList = ""
        // Numbers both a row and its link, so link n points at row n; it starts at 1 and advances
        // only after the link is formatted.
        var counter = 1

        // Add a table row and a link for each container type.
        val df = ErgTable3DistanceFormatter()
        // The argument order must match the row template's placeholders: counter, container name,
        // isolation distance, day low/moderate/high, night low/moderate/high, then the three wind
        // labels.
        for (table3Data in formatGroup.table3Info) {
            // Format the table row
            output += String.format(
                tableTemplate, counter,
                table3Data.containerType.name,
                df.isolationDistance(context, table3Data),

                // Get the day and night protection distances
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.day,
                    Table3Options.WindSpeed.low
                ),
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.day,
                    Table3Options.WindSpeed.moderate
                ),
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.day,
                    Table3Options.WindSpeed.high
                ),
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.night,
                    Table3Options.WindSpeed.low
                ),
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.night,
                    Table3Options.WindSpeed.moderate
                ),
                df.protectionDistance(
                    context, table3Data,
                    TiipadOptions.TimeOfDay.night,
                    Table3Options.WindSpeed.high
                ),
                when (unitSystem) {
                    // These whens are expressions, so every UnitSystem value needs a branch here.
                    UnitSystem.Imperial -> res.getString(R.string.Erg_Table3_Wind_Low)
                    UnitSystem.Metric -> res.getString(R.string.Erg_Table3_Wind_Low_M)
                },
                when (unitSystem) {
                    UnitSystem.Imperial -> res.getString(R.string.Erg_Table3_Wind_Moderate)
                    UnitSystem.Metric -> res.getString(R.string.Erg_Table3_Wind_Moderate_M)
                },
                when (unitSystem) {
                    UnitSystem.Imperial -> res.getString(R.string.Erg_Table3_Wind_High)
                    UnitSystem.Metric -> res.getString(R.string.Erg_Table3_Wind_High_M)
                }
            )

            // Format the item as an item in a list
            linkList += String.format(linkTemplate, counter++, table3Data.containerType.name)
        }

        // Add the Title block
        val titleTemplate = res.getString(R.string.Erg_Table3_Title)
        // The title is built after the loop because it needs the complete link list.
        t3Data += String.format(titleTemplate, formatGroup.description, linkList)

        // Add in the table header, followed by the entries for this table
        t3Data += res.getString(R.string.Erg_Table3_Header)
        // Prepending puts the title and header above the rows even though they were built last.
        output = t3Data + output

        return output
    }
}
