/*
 * Reads chemmist_rule rows into ChemmistRule objects. Each row supplies a syndrome id, seven
 * per-syndrome weights and a sector X value. No finder of its own is declared, so only the
 * inherited lookups are available.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ChemmistRule

/** Reads the CHEMM-IST rules with their syndrome weights (0 to 100) and sector X value. */
class ChemmistRuleDAO : AbstractDAO<ChemmistRule>() {
    override val tableName: String = "chemmist_rule"
    override val pkName: String = COL_ID
    /**
     * There are eleven columns: id, description, syndrome id, the seven weights and sector X.
     */
    override val columnNames: Array<String> = arrayOf(
        COL_ID, COL_DESCRIPTION, COL_SYNDROME_ID, COL_KNOCKDOWN, COL_PESTICIDE, COL_SOLVENT,
        COL_IRRITANT_GAS, COL_OPIOID, COL_ANTICHOLINERGIC, COL_CONVULSANT, COL_SECTOR_X
    )

    /**
     * with(cursor) makes each getInt the cursor extension that reads by column name. The arguments
     * are positional and all Int, so swapping two lines would silently exchange two weights rather
     * than fail to compile.
     */
    override fun cursorToObject(cursor: Cursor) = with(cursor) {
        ChemmistRule(
            getInt(COL_ID),
            getNullableString(COL_DESCRIPTION),
            getInt(COL_SYNDROME_ID),
            getInt(COL_KNOCKDOWN),
            getInt(COL_PESTICIDE),
            getInt(COL_SOLVENT),
            getInt(COL_IRRITANT_GAS),
            getInt(COL_OPIOID),
            getInt(COL_ANTICHOLINERGIC),
            getInt(COL_CONVULSANT),
            getInt(COL_SECTOR_X)
        )
    }

    companion object {
        const val COL_ID = "chemmist_rule_id"
        const val COL_DESCRIPTION = "description"
        const val COL_SYNDROME_ID = "chemmist_syndrome_id"
        const val COL_KNOCKDOWN = "knockdown"
        const val COL_PESTICIDE = "pesticide"
        const val COL_SOLVENT = "solvent"
        const val COL_IRRITANT_GAS = "irritant_gas"
        const val COL_OPIOID = "opioid"
        const val COL_ANTICHOLINERGIC = "anticholinergic"
        const val COL_CONVULSANT = "convulsant"
        const val COL_SECTOR_X = "sector_x"
    }
}
