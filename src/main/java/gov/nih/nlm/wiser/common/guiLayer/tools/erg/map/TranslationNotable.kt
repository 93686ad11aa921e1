package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

/** A map whose translation note the user can dismiss for good. */
interface TranslationNotable {
    /** True once the note has been dismissed, so it stays hidden. */
    val showTranslationNote: Boolean

    /** Remembers that the user dismissed the note. */
    fun willHideTranslationNote()
}
