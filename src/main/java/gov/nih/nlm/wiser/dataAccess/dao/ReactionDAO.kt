package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup
import gov.nih.nlm.wiser.dataAccess.data.Reaction

/**
 * Provides access to chemical reaction information in the database.
 *
 * @constructor Creates a new DAO for chemical reactions.
 */
class ReactionDAO : AbstractDAO<Reaction>() {

    override val tableName: String = TABLE_REACTION
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = COLUMNS

    /**
     * Finds information about the reaction between the two given reactivity
     * groups.
     *
     * @param group1 the first reactive group
     * @param group2 the second reactive group
     * @return the reaction between the two groups
     */
    fun findReaction(group1: ReactGroup, group2: ReactGroup) =
        retrieve(
            UtilityQueryBuilder(
                TABLE_REACTION, COLUMNS,
                """(react_group_id1 = ? and react_group_id2 = ?) 
or (react_group_id1 = ? and react_group_id2 = ?)""",
                arrayOf(
                    group1.id.toString(),   group2.id.toString(),
                    group2.id.toString(),   group1.id.toString()
                )
            )
        ) { cursor -> cursorToObject(cursor, group1, group2) }

    /**
     * Direct retrieval of a reaction from a cursor is not supported.
     *
     * @param cursor the cursor (unused and ignored)
     * @return never, this function is unsupported
     */
    override fun cursorToObject(cursor: Cursor): Reaction {
        // A Reaction needs both reactive groups, and COLUMNS never reads the group ids, so a row
        // alone cannot build one. Use the three-argument overload.
        throw UnsupportedOperationException("Direct retrieval of reactions is not supported.")
    }

    /**
     * Retrieves information about the reaction between the two given reactivity
     * groups.
     *
     * @param cursor the cursor containing the reaction information
     * @param group1 the first reactive group
     * @param group2 the second reactive group
     */
    fun cursorToObject(cursor: Cursor, group1: ReactGroup, group2: ReactGroup): Reaction {
        // Construct the reaction from the cursor
        val id = cursor.getInt(COL_ID)
        // A null column stays null rather than becoming an empty string. Only non-null text is
        // trimmed.
        val gasReference = cursor.getNullableString(COL_GAS_REF)?.trim()
        val hazardsDoc = cursor.getNullableString(COL_HAZARDS_DOC)?.trim()
        // Each row costs two more queries, for hazards and for gas products, both keyed by this
        // reaction id.
        val hazards = ReactHazardDAO().findByReaction(id)
        val gases = ReactGasProductDAO().findByReaction(id)

        // findReaction matches the pair in either order. The groups are therefore stored in the
        // caller's order, not the order the row lists them.
        return Reaction(id, group1, group2, gasReference, hazardsDoc, hazards, gases)
    }

    companion object {
        private const val TABLE_REACTION = "reactivity"
        private const val COL_ID = "reactivity_id"
        private const val COL_GAS_REF = "gas_reference"
        private const val COL_HAZARDS_DOC = "hazards_doc"

        /**
         * Only these columns are selected, so any new field read in cursorToObject must be added
         * here.
         */
        private val COLUMNS = arrayOf(COL_ID, COL_GAS_REF, COL_HAZARDS_DOC)
    }

}
