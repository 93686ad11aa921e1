/*
 * Loads NFPA ratings from nfpa_info. Each rating row stores up to four hazard ids (health,
 * flammability, instability, special) rather than the hazard values. cursorToObject resolves each
 * id with its own lookup in nfpa_hazard, so one rating row costs up to four more queries. toHazard
 * is the shared mapper for those lookups and for findHazards, which lists every hazard of one type
 * by value. Both hazard queries select the same HAZARD_COLUMNS, which toHazard reads by name.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.content.Context
import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard
import gov.nih.nlm.wiser.dataAccess.data.NfpaInfo

/** Reads the NFPA 704 ratings of substances and the possible hazard values of each kind. */
class NfpaDAO(@Suppress("UNUSED_PARAMETER") context: Context) : AbstractDAO<NfpaInfo>() {
    override val tableName: String = TABLE_INFO
    override val pkName: String = "nfpa_info_id"
    override val columnNames: Array<String> = arrayOf(
        pkName, COL_SUBSTANCE_ID, COL_HEALTH, COL_FLAMMABILITY, COL_INSTABILITY, COL_SPECIAL, COL_DESCRIPTION
    )

    override fun cursorToObject(cursor: Cursor) = NfpaInfo(
        cursor.getInt(pkName),
        cursor.getInt(COL_SUBSTANCE_ID),
        hazard(cursor.getNullableInt(COL_HEALTH)),
        hazard(cursor.getNullableInt(COL_FLAMMABILITY)),
        hazard(cursor.getNullableInt(COL_INSTABILITY)),
        hazard(cursor.getNullableInt(COL_SPECIAL)),
        cursor.getNullableString(COL_DESCRIPTION)
    )

    /** The substance's NFPA ratings (several when they depend on the form of the substance). */
    fun find(substanceId: Int): List<NfpaInfo> = find(
        UtilityQueryBuilder(tableName, columnNames).addParameter(COL_SUBSTANCE_ID, substanceId)
            .apply { sortOrder = pkName })

    /** The values a hazard of this kind can have, lowest first. */
    fun findHazards(hazardType: NfpaHazard.HazardType): List<NfpaHazard> = find(
        UtilityQueryBuilder(TABLE_HAZARD, HAZARD_COLUMNS).addParameter(COL_HAZARD_TYPE, hazardType.code)
            .apply { sortOrder = COL_VALUE }, ::toHazard)

    /**
     * A null id returns null without querying. Otherwise the result is the one nfpa_hazard row
     * with that nfpa_hazard_id, or null when none matches.
     */
    private fun hazard(hazardId: Int?): NfpaHazard? = hazardId?.let {
        retrieve(UtilityQueryBuilder(TABLE_HAZARD, HAZARD_COLUMNS).addParameter(COL_HAZARD_ID, it), ::toHazard)
    }

    /**
     * Builds a hazard from one nfpa_hazard row. A null search_value_id becomes 0, so callers see 0
     * where no search value is linked.
     */
    private fun toHazard(cursor: Cursor) = NfpaHazard(
        cursor.getInt(COL_VALUE),
        cursor.getNullableString("label"),
        cursor.getNullableString("description"),
        cursor.getNullableString("name"),
        cursor.getNullableInt("search_value_id") ?: 0
    )

    companion object {
        const val TABLE_INFO = "nfpa_info"
        const val TABLE_HAZARD = "nfpa_hazard"
        const val COL_SUBSTANCE_ID = "substance_id"
        const val COL_HEALTH = "health_hazard_id"
        const val COL_FLAMMABILITY = "flammability_hazard_id"
        const val COL_INSTABILITY = "instability_hazard_id"
        const val COL_SPECIAL = "special_hazard_id"
        const val COL_DESCRIPTION = "qualifying_description"
        const val COL_HAZARD_ID = "nfpa_hazard_id"
        const val COL_HAZARD_TYPE = "nfpa_hazard_type_id"
        const val COL_VALUE = "value"
        // Must list every column that toHazard reads, since it reads them by name.
        private val HAZARD_COLUMNS = arrayOf(COL_VALUE, "label", "description", "name", "search_value_id")
    }
}
