package gov.nih.nlm.utility.dataAccess.data

import java.util.Locale

/**
 * The languages the data is kept in. [dbId] is the locale_id of the database rows.
 */
enum class UfLocale(val dbId: Int, val isoLang: String) {
    english(1, "en"),
    es(2, "es"),
    fr(3, "fr");

    fun toLocale(): Locale = Locale(isoLang)

    companion object {
        /** The locale every row exists in, and the fallback for the others. */
        @JvmField
        val base = english

        private var supportedLocales: Array<UfLocale> = arrayOf(base)

        @JvmStatic
        fun setSupportedLocales(locales: Array<UfLocale>) {
            supportedLocales = locales
        }

        /** The device language when it is supported, otherwise the base locale. */
        @JvmStatic
        fun getPreferred(): UfLocale =
            supportedLocales.firstOrNull { it.isoLang == Locale.getDefault().language } ?: base

        val preferred: UfLocale
            @JvmName("preferredLocale") get() = getPreferred()

        @JvmStatic
        fun valueOf(dbId: Int): UfLocale = values().first { it.dbId == dbId }
    }
}
