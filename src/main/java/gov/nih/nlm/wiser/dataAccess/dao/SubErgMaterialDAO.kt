package gov.nih.nlm.wiser.dataAccess.dao

import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgMaterialDAO
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.dataAccess.data.Substance

/**
 * A DAO for identifying ERG materials that match a substance.
 *
 * @constructor Creates a new substance ERG material information DAO.
 */
class SubErgMaterialDAO : ErgMaterialDAO() {

    /**
     * Finds the ERG materials that match the given substance.
     *
     * @param substance the substance of interest
     * @return the ERG materials that match the given substance
     */
    fun findBySubstance(substance: Substance): List<ErgMaterial> {
        // The join links each material to substances through the key table. The joined column is
        // qualified because both tables have it.
        val queryBuilder = UtilityQueryBuilder("""$TABLE_ERG_MATERIAL
    inner join $TABLE_SUB_ERG_KEY on $TABLE_ERG_MATERIAL.$COL_ERG_MATERIAL_ID = $TABLE_SUB_ERG_KEY.$COL_ERG_MATERIAL_ID""", columnNames)

        with(queryBuilder) {
            addParameter("$TABLE_SUB_ERG_KEY.$COL_SUBSTANCE_ID", substance.substanceId)
            // The locale column is left unqualified, so it must stay unique across the join. Only
            // base-locale materials are returned.
            addParameter(COL_LOCALE_ID, UfLocale.base.dbId)
        }

        return find(queryBuilder)
    }

    /**
     * These are public because SubErgTiipadDistanceDAO reuses them for its own join.
     */
    companion object {
        const val TABLE_SUB_ERG_KEY = "substance_erg_material_key"
        const val COL_SUBSTANCE_ID = "substance_id"
    }
}
