package gov.nih.nlm.wiser.dataAccess.dao

import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgTiipadDistanceDAO
import gov.nih.nlm.wiser.dataAccess.dao.SubErgMaterialDAO.Companion.COL_SUBSTANCE_ID
import gov.nih.nlm.wiser.dataAccess.dao.SubErgMaterialDAO.Companion.TABLE_SUB_ERG_KEY
import gov.nih.nlm.wiser.dataAccess.data.Substance

/**
 * A data access object (DAO) that retrieves TIIPAD data for a given
 * Substance.
 *
 * @constructor Creates a new TIIPAD distance data DAO.
 */
class SubErgTiipadDistanceDAO : ErgTiipadDistanceDAO() {

    /**
     * Determines whether there is TIIPAD data for the given substance.
     *
     * @param substance the substance of interest
     * @return whether there is TIIPAD data for the given substance
     */
    fun tiipadDataExists(substance: Substance): Boolean {

        // The query selects a single count rather than the rows, so nothing is built per match.
        val columnNames = arrayOf("count($COL_TIIPAD_DIST_ID)")
        // This follows a distance row to its material, then to the substance key. A distance whose
        // material has no key entry for this substance is not counted.
        val queryBuilder = UtilityQueryBuilder("""$TABLE_ERG_TIIPAD_DISTANCE
    inner join $TABLE_ERG_MATERIAL
        on $TABLE_ERG_TIIPAD_DISTANCE.$COL_ERG_MATERIAL_ID = $TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID
    inner join $TABLE_SUB_ERG_KEY
        on $TABLE_SUB_ERG_KEY.$COL_ERG_MATERIAL_ID = $TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID""", columnNames)

        queryBuilder.addParameter("$TABLE_SUB_ERG_KEY.$COL_SUBSTANCE_ID", substance.substanceId)
        val count = resultCount(queryBuilder)
        // A count of zero, meaning no matching distance rows, gives false.
        return count > 0
    }
}
