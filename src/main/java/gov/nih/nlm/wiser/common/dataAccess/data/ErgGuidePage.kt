package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgGuideDistanceDAO
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgGuidePageDAO

/**
 * Represents an ERG Guide page.  For a simple listing of
 * the pages, one can look at the [ergGuidePage][gov.nih.nlm.wiser.common.dataAccess.view.ErgGuidePage]
 * view.
 */
class ErgGuidePage(val guidePageNumber: Int, var mayPolymerize: Boolean = false, val locale: UfLocale = UfLocale.getPreferred()) {

    /**
     * Gets all the sentences associated with this ERG Guide page.
     */
    val ergSentences: List<ErgSentence> by lazy { ErgSentence.findByGuidePage(this, locale) }

    /**
     * Gets the hazard header from the sentence at [HAZARD_HEADER_INDEX] if it exists.  Otherwise, returns null.
     */
    val hazardHeader: String? by lazy { if (ergSentences.size > HAZARD_HEADER_INDEX) ergSentences[HAZARD_HEADER_INDEX].stringValue else null }

    /**
     * Returns true if the page holds only a single sentence, meaning it was intentionally left blank.
     */
    val intentionallyLeftBlank: Boolean by lazy { ergSentences.size == NUM_INTENTIONALLY_LEFT_BLANK }

    /**
     * Records that a lookup has run, so a null result is kept rather than queried again.
     */
    private var mRetrievedDistance = false
    private var mRetrievedUnitSystem : UnitSystem? = null
    private var mCachedDistance : ErgGuideDistance? = null

    /**
     * Returns the [ErgGuideDistance] that corresponds to this [ErgGuidePage].
     *
     * @param unitSystem specified [unit system][UnitSystem]
     */
    fun distance(unitSystem: UnitSystem) : ErgGuideDistance?
    {
        // At most one lookup happens per unit system in a row. The cached result, even if null,
        // is returned while the same unit system is requested again.
        if(!mRetrievedDistance || mRetrievedUnitSystem != unitSystem) {
            mCachedDistance = ErgGuideDistanceDAO().findByGuidePage(guidePageNumber, unitSystem)
            mRetrievedUnitSystem = unitSystem
            mRetrievedDistance = true
        }

        return mCachedDistance
    }

    /**
     * Only the guide page number counts for equality and hashing. Pages that differ only in locale
     * or mayPolymerize are equal.
     */
    override fun equals(other: Any?) = other != null && other is ErgGuidePage && this.guidePageNumber == other.guidePageNumber

    override fun hashCode(): Int = guidePageNumber.hashCode()

    companion object {
        // Index 1 is the second sentence. A page needs at least two sentences to have a hazard
        // header, so a one-sentence blank page has none.
        private const val HAZARD_HEADER_INDEX = 1
        private const val NUM_INTENTIONALLY_LEFT_BLANK = 1

        /**
         * Gets all the [ErgGuidePage]s found in the system.
         */
        fun findAll() = ErgGuidePageDAO().findAll()

        /**
         * Gets the [ErgGuidePage]s associated with the given [substanceId].
         */
        fun findBySubstance(substanceId: Int) = ErgGuidePageDAO().findBySubstance(substanceId)

        /**
         * Gets the [ErgGuidePage] associated with the given [guidePageNumber].
         */
        @Throws(DataAccessException::class)
        fun findByGuide(guidePageNumber: Int) = ErgGuidePageDAO().findByGuide(guidePageNumber)
    }
}
