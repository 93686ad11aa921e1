package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

/** A map whose translation note the user can dismiss for good. */
interface TranslationNotable {
    /** True while the note should show: a translation applies and the user has not dismissed it. */
    val showTranslationNote: Boolean

    /** Remembers that the user dismissed the note. */
    fun willHideTranslationNote()
}
