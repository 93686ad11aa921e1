package gov.nih.nlm.wiser.dataAccess.data

import gov.nih.nlm.wiser.dataAccess.dao.AeglStageDAO

/**
 * This class represent a review stage ("recommended", etc.) for AEGL values.
 *
 * @property name the stage name, possibly including superscript
 * @property contentTag the tag for getting additional AEGL stage information
 *   from a content provider
 *
 * @constructor Creates an AEGL stage.
 */
data class AeglStage(

    val name: String,
    val contentTag: String?

) {

    /**
     * Static Functions
     */
    companion object {

        /**
         * Retrieves the AeglStage from the database.
         *
         * @param id the unique identifier of the AeglStage
         * @return the AeglStage
         */
        fun retrieve(id: Int) = AeglStageDAO().retrieve(id)

    }
}
