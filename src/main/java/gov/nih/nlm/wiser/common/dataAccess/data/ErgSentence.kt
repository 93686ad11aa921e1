/*
 * Holds one sentence with its id and code, and fetches the sentences for a guide page through
 * ErgSentenceDAO.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgSentenceDAO

class ErgSentence(
    val ergSentenceId: Int,
    val stringValue: String,
    val code: Int
) {
    /**
     * Equality and hashCode use only ergSentenceId, so sets and maps treat sentences with the same
     * id as one.
     */
    override fun equals(other: Any?) =
        other != null &&
                other is ErgSentence &&
                ergSentenceId == other.ergSentenceId

    override fun hashCode() = ergSentenceId.hashCode()

    companion object {
        fun findByGuidePage(
            guidePage: ErgGuidePage,
            locale: UfLocale = UfLocale.preferred
        ) = ErgSentenceDAO().findByGuidePage(guidePage, locale)
    }
}
