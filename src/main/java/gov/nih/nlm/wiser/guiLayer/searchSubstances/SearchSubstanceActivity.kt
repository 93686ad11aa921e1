/*
 * Hosts the substance search fragment and passes it the search string from each intent that
 * arrives. An ErrorReporter shows error messages taken from the intent extras. The reporter is
 * saved to the instance state and read back on recreation, and its message is hidden in onDestroy.
 */
package gov.nih.nlm.wiser.guiLayer.searchSubstances

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import gov.nih.nlm.utility.guiLayer.util.ErrorReporter
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

class SearchSubstanceActivity : DbActionBarActivity() {
    private var errorReporter = ErrorReporter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_substance_activity)

        // On recreation the fragment manager restores the fragment under SEARCH_FRAG_TAG, so a new
        // one is added only on first creation.
        if (savedInstanceState == null) {
            val searchString =
                intent.getStringExtra(SEARCH_STRING_KEY)

            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.smMainContent,
                    SearchSubstanceFragment(searchString),
                    SEARCH_FRAG_TAG
                )
                .commit()
        }

        // Replaces the fresh reporter with the saved one before showErrorMessage runs, so the
        // restored reporter handles the extras.
        savedInstanceState
            ?.getString("ERROR_REPORTER_KEY")
            ?.let {
                errorReporter = ErrorReporter.deserialize(it)
            }

        errorReporter.showErrorMessage(this, intent.extras)
    }

    companion object {
        /**
         * The intent extra key that onCreate and onNewIntent read the search string from.
         */
        const val SEARCH_STRING_KEY: String = "searchString"

        private const val SEARCH_FRAG_TAG: String = "searchFrag"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val searchString = intent.getStringExtra(SEARCH_STRING_KEY)

        (supportFragmentManager.findFragmentByTag(SEARCH_FRAG_TAG) as? SearchSubstanceFragment)
            ?.setSearchString(searchString, true)

        errorReporter.showErrorMessage(this, intent.extras, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that onCreate reads back.
        outState.putString("ERROR_REPORTER_KEY", errorReporter.serialize())
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        errorReporter.hideErrorMessage()
    }
}
