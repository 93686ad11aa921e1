/*
 * Renders one IED as HTML in a WebView and titles the activity with the IED's threat description.
 * The caller sets ied before the fragment is shown. Because that field does not survive recreation
 * by itself, onSaveInstanceState stores it as a serialized string and onCreateView decodes it
 * again using the current unit system. The text is built by IedFormatter, wrapped by HtmlFormatter
 * with the IedData style name, and loaded against the app's asset folder so that relative
 * references resolve there.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed
import gov.nih.nlm.wiser.common.guiLayer.util.SharableReferenceFragment
import gov.nih.nlm.wiser.common.link.IedLinkHandler
import gov.nih.nlm.wiser.common.link.ShareDelegate
import gov.nih.nlm.wiser.common.logic.formatters.IedFormatter

class IedDataFragment : SharableReferenceFragment(), ShareDelegate {

    companion object {
        /**
         * Style name passed to HtmlFormatter.formatSnippet when the page content is wrapped.
         */
        private const val IED_DATA_CSS = "IedData"
    }

    var ied : ErgIed? = null

    override fun onCreateView(
        inflater : LayoutInflater, container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View? {
        val rootView = inflater.inflate(R.layout.basic_web_view, container, false)

        val context = context
        if (context != null) {
            // After recreation, the saved copy replaces any ied value that was set on this
            // instance.
            if (savedInstanceState != null) {
                savedInstanceState.getString(IedActivity.ERG_IED_TAG)?.run {
                    val settings = UniversalApplication.getMediator(context).getSettings(context)
                    ied = ErgIed.deserialize(this, settings.unitSystem)
                }
            }

            // With no IED, nothing is loaded, so the WebView stays blank and the title is left
            // unchanged.
            ied?.run iedRun@{
                var webView : WebView? = rootView?.findViewById<View>(R.id.web_view) as? WebView
                webView?.run {
                    // Pinch zoom is enabled, but the on-screen zoom buttons are hidden.
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    loadDataWithBaseURL(
                        "file:///android_asset/",
                        getIedContent(this@iedRun),
                        "text/html",
                        "utf-8",
                        null
                    )
                    rootView?.tag = this
                }

                activity?.run {
                    title = String.format(getString(R.string.ied_data_title), threatDescription)
                }
            }
        }

        return rootView
    }

    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when no IED is set, and the restore step in onCreateView then skips it.
        outState.putString(IedActivity.ERG_IED_TAG, ied?.serialize())
    }

    override fun getAppLink() : Uri {
        // Without an IED, the generic IED link is returned instead of one for a specific IED.
        return (ied?.let {
            IedLinkHandler.buildLink(it)
        } ?: IedLinkHandler.buildLink())
    }

    private fun getIedContent(ied : ErgIed) : String {
        // When the fragment has no activity, the formatted text falls back to an empty string,
        // which is still wrapped by HtmlFormatter.
        val content = activity?.run {
            IedFormatter.formatHtml(this, ied)
        } ?: ""
        return HtmlFormatter.formatSnippet(activity, content, IED_DATA_CSS)
    }
}
