/*
 * Loads a substance's key information row from key_info and attaches its bibliography entry
 * through Biblio.findById when biblio_id is present. find filters on substance_id, a column that
 * is matched but not selected.
 */
package gov.nih.nlm.wiser.dataAccess.dao

import android.database.Cursor
import gov.nih.nlm.utility.dataAccess.dao.AbstractDAO
import gov.nih.nlm.utility.dataAccess.dao.UtilityQueryBuilder
import gov.nih.nlm.utility.dataAccess.ext.getInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableInt
import gov.nih.nlm.utility.dataAccess.ext.getNullableString
import gov.nih.nlm.wiser.dataAccess.data.Biblio
import gov.nih.nlm.wiser.dataAccess.data.KeyInfo

/** Reads the key information of a substance with its citation. */
class KeyInfoDAO : AbstractDAO<KeyInfo>() {
    override val tableName: String = "key_info"
    override val pkName: String = COL_ID
    override val columnNames: Array<String> = arrayOf(COL_ID, COL_DATA, COL_BIBLIO_ID)

    /**
     * A null biblio_id gives a null citation without calling Biblio.findById.
     */
    override fun cursorToObject(cursor: Cursor) = KeyInfo(
        cursor.getInt(COL_ID),
        cursor.getNullableString(COL_DATA),
        cursor.getNullableInt(COL_BIBLIO_ID)?.let { Biblio.findById(it) }
    )

    /**
     * Uses retrieve, so one KeyInfo or null comes back for the substance.
     */
    fun find(substanceId: Int): KeyInfo? =
        retrieve(UtilityQueryBuilder(tableName, columnNames).addParameter("substance_id", substanceId))

    companion object {
        const val COL_ID = "key_info_id"
        const val COL_DATA = "wiser_data"
        const val COL_BIBLIO_ID = "biblio_id"
    }
}
