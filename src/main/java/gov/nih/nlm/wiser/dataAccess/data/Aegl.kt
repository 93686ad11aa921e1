package gov.nih.nlm.wiser.dataAccess.data

import android.content.res.Resources
import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.dataAccess.dao.AeglDAO
import java.util.Date

/**
 * This class represents a set of AEGL values for a particular chemical.
 *
 * @property unit the content units
 * @property stage the stage of review for this data
 * @property date the date of the data
 * @property levels individual AEGL levels and values
 * @property notes any notes about the data
 *
 * @constructor Creates an AEGL entry.
 */
data class Aegl(

        val unit: UfUnit,
        val stage: AeglStage,
        val date: Date?,
        val levels: List<AeglLevel>,
        val notes: String?
){


    companion object {

        /**
         * Retrieves the AEGL information for a given substance.  This
         * function will always return a result, but that result may be
         * an empty AEGL.
         *
         * @param substanceId the unique identifier of the substance of interest
         * @return the AEGL data for the given substance
         */
        fun retrieveBySubstance(substanceId: Int) =
            AeglDAO().retrieveBySubstance(substanceId)

    }

    /**
     * Returns whether this AEGL contains any values with an "NR" flag.
     *
     * @param resources the resources from which to load the string for NR
     * @return whether this AEGL contains any values with an "NR" flag
     */
    fun containsNR(resources: Resources): Boolean {
        // The marker comes from a string resource, so matching follows whatever text that resource
        // holds.
        val nrIndicator = resources.getString(R.string.Aegl_NR_indicator)

        levels.forEach {
            // This is a substring test on all five durations. A value that only contains the
            // marker within longer text still counts.
            if (it.limit10Min.contains(nrIndicator) ||
                it.limit30Min.contains(nrIndicator) ||
                it.limit60Min.contains(nrIndicator) ||
                it.limit4Hr.contains(nrIndicator) ||
                it.limit8Hr.contains(nrIndicator)) {

                // The scan stops at the first level and duration that match.
                return true

            }
        }

        // This is also reached when levels is empty, so an empty AEGL reports no NR.
        return false
    }

}
