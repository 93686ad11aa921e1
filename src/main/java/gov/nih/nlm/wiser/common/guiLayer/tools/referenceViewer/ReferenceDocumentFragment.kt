/*
 * Shows a reference document in a web view. A caller sets referenceDocument before the fragment is
 * shown, and after recreation onCreate restores it from the string that onSaveInstanceState
 * stored. onCreateView formats the document's image-formatted content to HTML and loads it, and
 * links go to the client from createWebViewClient, which subclasses can override. onResume copies
 * the title to the activity.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefDocFragment

/**
 * Shows the HTML of one reference document; links in it go to the client of
 * [createWebViewClient]. The activity takes the document's title.
 */
open class ReferenceDocumentFragment : ReferenceViewerFragment() {

    var referenceDocument: ReferenceDocument? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The document is restored only when nothing has set it, so a document assigned before
        // onCreate is kept.
        if (referenceDocument == null) {
            savedInstanceState?.getString(REF_DOC_KEY)?.let {
                // For a restored fragment, this can run inside the host activity's super.onCreate,
                // before a DbActionBarActivity host has prepared the database, so the database is
                // prepared here before deserializing.
                DatabaseHelper.prepareForUse(activity)
                referenceDocument = ReferenceDocument.deserialize(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.basic_web_view, container, false)
        val webView = view.findViewById<WebView>(R.id.web_view)
        webView.webViewClient = createWebViewClient()
        // Without a document, the web view stays blank but still has its client.
        referenceDocument?.let { doc ->
            val html = HtmlFormatter.formatSnippet(activity, RefDocFragment.getImageFormattedDocContent(doc), REFERENCE_CLASS, doc.title)
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The title is set on each resume, so it comes back when this fragment shows again after
        // another one has changed it.
        referenceDocument?.let { activity?.title = it.title }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored when there is no document, and onCreate then finds no key and restores
        // nothing.
        referenceDocument?.let { outState.putString(REF_DOC_KEY, it.serialize()) }
    }

    /**
     * The client for the document's links: reference links open through the app's reference
     * mediator, other links in an outside app.
     */
    protected open fun createWebViewClient(): WebViewClient {
        // The mediator is null when the fragment has no activity.
        return ReferenceWebViewClient(activity, activity?.let { UniversalApplication.getReferenceMediator(it) })
    }

    companion object {
        /**
         * This is public so that other code passes the same class name to the formatter.
         */
        const val REFERENCE_CLASS = "refContentAndroid"
        private const val REF_DOC_KEY = "refDoc"
    }
}
