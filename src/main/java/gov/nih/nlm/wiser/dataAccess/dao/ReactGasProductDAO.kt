/*
 * Loads the gas products of a reaction. findByReaction joins react_gas_product to the
 * reactivity_react_gas_product link table on their shared id column and filters on the link's
 * reactivity_id. cursorToObject builds each ReactGasProduct and resolves an optional substance id
 * through Substance.retrieve.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor

import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.utility.dataAccess.ext.getString
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.dataAccess.data.ReactGasProduct
import gov.nih.nlm.wiser.dataAccess.data.Substance

class ReactGasProductDAO : AbstractDAO<ReactGasProduct>() {

    override val tableName = TABLE_GAS

    override val pkName = COL_ID

    override val columnNames: Array<String> = COLUMNS

    @Throws(DataAccessException::class)
    fun findByReaction(reactionId: Int): List<ReactGasProduct> {
        // The id column name exists in both joined tables, so both the join condition and COLUMNS
        // qualify it with the gas table name.
        val from = "$TABLE_GAS  \n" +
                "    inner join $TABLE_REACTIVITY_GAS \n" +
                "        on $TABLE_GAS.$COL_ID = $TABLE_REACTIVITY_GAS.$COL_ID "

        val builder = UtilityQueryBuilder(from, columnNames)
        builder.addParameter("$TABLE_REACTIVITY_GAS.$COL_REACTIVITY_ID", reactionId)
        return find(builder)
    }

    override fun cursorToObject(cursor: Cursor): ReactGasProduct {
        return with(cursor) {
            val pk = getInt(COL_ID)
            val name = getString(COL_NAME)
            val formula = getNullableString(COL_FORMULA)

            // A null substance_id gives a null substance without any lookup. Otherwise each row
            // makes its own Substance.retrieve call.
            val substanceId = getNullableInt(COL_SUBSTANCE_ID)
            val substance = substanceId?.let { Substance.retrieve(it) }

            ReactGasProduct(pk, name, formula, substance)
        }
    }

    companion object {
        private const val TABLE_GAS = "react_gas_product"
        /**
         * The link table uses this same column name, which the join condition in findByReaction
         * depends on.
         */
        private const val COL_ID = "${TABLE_GAS}_id"
        private const val COL_NAME = "name"
        private const val COL_FORMULA = "formula"
        private const val TABLE_REACTIVITY_GAS = "reactivity_react_gas_product"
        private const val COL_REACTIVITY_ID = "reactivity_id"
        private const val COL_SUBSTANCE_ID = "substance_id"

        private val COLUMNS = arrayOf(
            "$TABLE_GAS.$COL_ID",
            COL_NAME,
            COL_FORMULA,
            COL_SUBSTANCE_ID
        )
    }
}
