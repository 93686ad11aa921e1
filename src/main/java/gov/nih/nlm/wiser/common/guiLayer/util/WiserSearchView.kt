/*
 * Extends SearchView so that its inner text field (search_src_text) carries this view's own list
 * of input filters. Only the Context-only constructor adds the 200-character limit, and only when
 * shouldLimitCharacterLength is true. Instances inflated from XML get no limit.
 */
package gov.nih.nlm.wiser.common.guiLayer.util

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

@Suppress("unused")
class WiserSearchView : SearchView {
    private val filters = mutableListOf<InputFilter>()

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // Runs while filters is still empty. The Context-only constructor applies the filters
        // again after adding the length limit.
        setTextViewFilters()
    }

    /**
     * By default the input is capped at SEARCH_CHARACTER_LIMIT characters. Passing false leaves
     * the field with no filters.
     */
    constructor(context: Context, shouldLimitCharacterLength: Boolean = true) : this(context, null) {
        if (shouldLimitCharacterLength) {
            filters.add(InputFilter.LengthFilter(SEARCH_CHARACTER_LIMIT))
            setTextViewFilters()
        }
    }
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, R.attr.searchViewStyle)

    private fun setTextViewFilters() {
        // Replaces the field's whole filter array, so any filters set on it elsewhere are dropped.
        findViewById<TextView>(R.id.search_src_text).filters = filters.toTypedArray()
    }

    companion object {
        private const val SEARCH_CHARACTER_LIMIT = 200
    }
}
