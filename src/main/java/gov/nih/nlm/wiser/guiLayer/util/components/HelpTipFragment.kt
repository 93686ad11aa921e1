/*
 * Shows an HTML help tip in a WebView, with text taken either from a string resource id or from a
 * raw HTML snippet that the host sets before the view is created. onCreateView restores both
 * values from the saved state, picks the text, and loads it. onSaveInstanceState writes both
 * values back, so the tip survives recreation. When both are present, the resource id wins.
 */
package gov.nih.nlm.wiser.guiLayer.util.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.R

class HelpTipFragment : Fragment()
{
    /**
     * A non-null id takes precedence over htmlSnippet, which is then only the fallback.
     */
    var htmlSnippetResourceId: Int? = null
    var htmlSnippet: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val thisView = inflater.inflate(R.layout.help_tip_frag, container, false)

        // The key check is needed because getInt returns 0 for a missing key, which would replace
        // a null id with 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(HTML_SNIPPET_RES_ID))
        {
            htmlSnippetResourceId = savedInstanceState.getInt(HTML_SNIPPET_RES_ID)
        }

        if (savedInstanceState != null)
        {
            val tmpText = savedInstanceState.getString(HTML_SNIPPET_TEXT)

            // A missing saved string leaves any snippet already set on this instance in place.
            if (tmpText != null)
            {
                htmlSnippet = tmpText
            }
        }

        // With no attached activity, nothing is loaded and an empty tip view is returned.
        val ourActivity = activity

        if (ourActivity != null)
        {
            val ourResourceId = htmlSnippetResourceId
            val htmlString =
                ourResourceId?.let {
                    ourActivity.resources?.getString(it)
                } ?: htmlSnippet

            if (htmlString != null)
            {
                (thisView.findViewById<View>(R.id.tipWebView) as? WebView)?.apply {
                    // Pinch zoom works while the on-screen zoom buttons stay hidden.
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    // The asset folder is the base URL, so relative references in the snippet
                    // resolve against the app's assets.
                    loadDataWithBaseURL("file:///android_asset/",
                        HtmlFormatter.formatSnippet(ourActivity, htmlString),
                        "text/html",
                        "utf-8",
                        null)
                }
            }
        }

        return thisView
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // Null values are skipped, which matches the presence checks used on restore.
        htmlSnippetResourceId?.let { outState.putInt(HTML_SNIPPET_RES_ID, it) }
        htmlSnippet?.let { outState.putString(HTML_SNIPPET_TEXT, it) }
    }

    companion object
    {
        private const val HTML_SNIPPET_RES_ID = "HtmlSnippetResourceId"
        private const val HTML_SNIPPET_TEXT = "HtmlSnippetText"
    }
}
