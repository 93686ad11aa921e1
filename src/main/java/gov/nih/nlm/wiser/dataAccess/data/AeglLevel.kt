package gov.nih.nlm.wiser.dataAccess.data

/**
 * This class represents an AEGL level for a chemical.
 *
 * @property level the AEGL level (1, 2, 3)
 * @property limit10Min the AEGL concentration for 10 minutes
 * @property limit30Min the AEGL concentration for 30 minutes
 * @property limit60Min the AEGL concentration for 60 minutes
 * @property limit4Hr the AEGL concentration for 4 hours
 * @property limit8Hr the AEGL concentration for 8 hours
 *
 * @constructor Creates an AEGL level.
 */
data class AeglLevel(

        val level: Int,
        val limit10Min: String,
        val limit30Min: String,
        val limit60Min: String,
        val limit4Hr: String,
        val limit8Hr: String

)
