/*
 * Hosts the material search screen. On first creation it adds a SearchMaterialFragment seeded with
 * the intent's search string, and later intents pass their search string to that same fragment. An
 * ErrorReporter shows error messages from the intent extras, and its serialized state is carried
 * through saved instance state so errors stay consistent across recreation.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Intent
import android.os.Bundle
import gov.nih.nlm.utility.guiLayer.util.ErrorReporter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

/** This allows the user to search for a material whose guide number is being sought.
 */
class SearchMaterialActivity: DbActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_material_activity)

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only here.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                val fragment =  SearchMaterialFragment()
                val searchString = intent.getStringExtra(SEARCH_STRING)
                val fragmentArguments = Bundle().apply{
                    putString(SEARCH_STRING,searchString)
                }
                fragment.arguments = fragmentArguments
                replace(R.id.smMainContent, fragment, SEARCH_FRAG_KEY)
                commit()
            }
        }
        // If the key is absent, the freshly built reporter is kept.
        if (savedInstanceState != null) {
            savedInstanceState.getString("ERROR_REPORTER_KEY")
                ?.let{errorReporter = ErrorReporter.deserialize(it)}
        }
        // Runs on every creation, after any restore.
        errorReporter.showErrorMessage(this,intent.extras)
    }

    override fun onNewIntent(intent: Intent) {
        // With no fragment under the tag, neither the search string nor the error message is
        // applied.
        super.onNewIntent(intent)
        (supportFragmentManager.findFragmentByTag(SEARCH_FRAG_KEY) as? SearchMaterialFragment)
            ?.let {
                val args = intent.extras
                it.setSearchString(intent.getStringExtra(SEARCH_STRING), true)
                errorReporter.showErrorMessage(this, args, true)
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Must match the key read in onCreate.
        outState.putString("ERROR_REPORTER_KEY",errorReporter.serialize())
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        errorReporter.hideErrorMessage()
    }

    companion object {
        const val SEARCH_STRING = "searchString"
        private const val SEARCH_FRAG_KEY = "SEARCH_FRAG"
    }

    // if errorReporter was stored with the state, then reset it to that. This way its
    // error visibility state can be kept and consistent.
    private var errorReporter = ErrorReporter()
}
