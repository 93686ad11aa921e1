package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgTiipadDistanceNoteDAO

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/** A row in erg_tiipad_distance_notes.
 *
 * @property id Id of this instance within erg_tiipad_distance_notes.
 * @property text Text of the footnote.
 * @property locale Text locale.
 */
class ErgTiipadDistanceNote internal constructor(
        val id: Int,
        private var noteText: String,
        var locale: UfLocale
) {

    /** Text of the footnote. */
    val text: String
        get() {
            // Reload the note in the preferred locale if ours differs from it.
            if (this.locale != UfLocale.preferred) {
                // The lookup uses the preferred locale. If it finds no row, text and locale stay
                // unchanged and the lookup is tried again on every later read.
                retrieve(this.id)?.let{
                    this.noteText = it.text
                    // Storing the returned locale means later reads skip the lookup while the
                    // preferred locale stays the same.
                    this.locale = it.locale
                }
            }

            return noteText

        }

    override fun toString(): String = text

    /**
     * Text and locale are ignored, so the same note loaded in two languages compares equal. This
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean =
            other is ErgTiipadDistanceNote &&
                    EqualsBuilder().append(id, other.id).isEquals


    override fun hashCode(): Int =
            HashCodeBuilder()
                    .append(id)
                    .toHashCode()

    companion object {

        /** Get distance table notes from erg_tiipad_distance_notes.
         *
         * @param id id of the note to get.
         * @param locale Language used for the text property of the object.
         *
         * @return ErgTiipadDistanceNote or null if none is found
         */
        fun retrieve(id: Int, locale: UfLocale = UfLocale.preferred): ErgTiipadDistanceNote? =
                ErgTiipadDistanceNoteDAO().retrieve(id, locale)

    } //companion object

}
