package gov.nih.nlm.wiser.guiLayer.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory

/**
 * Keeps track of translation notes relevant to an individual device, which may have different
 * preferences than other devices.
 *
 * Tracking is done by noting that the translation note for a particular [ElementCategory] should be
 * hidden, rather than noting that it should be shown.
 *
 * The hidden entities are allowed to accumulate in a set within the shared preferences of this app.
 */
class TranslationNoteTracker(
    val context: Context
) {
    companion object {
        /**
         * The name of the shared preferences used for tracking the translation notes.
         */
        private const val PREFERENCES_KEY = "translationNote"

        /**
         * Resets whether all translation notes are hidden, globally across all activities.
         */
        fun resetShouldHideNoteGlobally(context: Context) {
            // This clears the whole preferences file, not just one key. Tracker instances already
            // created keep their loaded set until they are recreated.
            TranslationNoteTracker(context).preferences.edit().clear().apply()
        }

        private val DOT_GUIDELINES_ELEMENT_CATEGORY: ElementCategory? by lazy {
            ElementCategory.findByAbbrev("DOT")
        }

        /**
         * findByAbbrev may return null, and listOfNotNull drops any category not found. Being
         * lazy, this can safely refer to the property declared below it.
         */
        val elementCategoriesSupportingTranslation: List<ElementCategory> by lazy {
            listOfNotNull(PROTECTIVE_DISTANCE_ELEMENT_CATEGORY, DOT_GUIDELINES_ELEMENT_CATEGORY)
        }

        val PROTECTIVE_DISTANCE_ELEMENT_CATEGORY: ElementCategory? by lazy {
            ElementCategory.findByAbbrev("PROTD")
        }
    }

    /**
     * This must stay declared above the hidden-set initializer. Property initializers run in
     * order, and that initializer reads this delegate during construction.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
    }

    /**
     * The set is stored under this key inside the "translationNote" file, and no entry means an
     * empty set. It is loaded once per instance, so writes made by other instances are not seen.
     */
    private val elementCategoriesWithHiddenNotes: HashSet<ElementCategory> = preferences
        .getString("TranslationNoteTracker", null)?.let { serializedElementCategoriesWithHiddenNotes ->
            ElementCategory.deserializeCollection(serializedElementCategoriesWithHiddenNotes)
                .toHashSet()
        } ?: HashSet()

    /**
     * Returns true if the note for [elementCategory] should be hidden and false otherwise. Notes
     * should be hidden if no translation is available (i.e., if the preferred locale is the base
     * locale or the element category does not support translation) or if they have been hidden
     * previously [setShouldHideNoteForElementCategory].
     *
     * As a special case, if [elementCategory] is null, this function returns true as if the base
     * locale was selected and no translation was therefore available.
     */
    fun shouldHideNoteForElementCategory(elementCategory: ElementCategory?): Boolean {
        // A null category or the base locale hides the note whatever the stored set holds.
        return if (null == elementCategory || UfLocale.preferred == UfLocale.base) {
            true
        } else if (elementCategory in elementCategoriesSupportingTranslation) {
            elementCategory in elementCategoriesWithHiddenNotes
        } else {
            true
        }
    }

    /**
     * Sets the [shouldHideNote] value for [elementCategory], indicating whether the note should be
     * hidden or shown.
     */
    fun setShouldHideNoteForElementCategory(elementCategory: ElementCategory, shouldHideNote: Boolean) {
        // Only supported categories are persisted. The full set is rewritten on each call, and
        // apply() writes it to disk asynchronously.
        if (elementCategory in elementCategoriesSupportingTranslation) {
            if (shouldHideNote) elementCategoriesWithHiddenNotes.add(elementCategory)
            else elementCategoriesWithHiddenNotes.remove(elementCategory)

            preferences.edit().putString(
                "TranslationNoteTracker",
                ElementCategory.serializeCollection(elementCategoriesWithHiddenNotes)
            ).apply()
        } else {
            Log.i(
                this::class.java.name,
                "The element category with ID ${elementCategory.elementCategoryId} does not " +
                        "support translation, so the state of its note will not be saved"
            )
        }
    }
}
