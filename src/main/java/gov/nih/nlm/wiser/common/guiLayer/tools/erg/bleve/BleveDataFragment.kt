package gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve.BleveActivity.Companion.ERG_BLEVE_TAG
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer.ErgRefHelpDocuments
import gov.nih.nlm.wiser.common.guiLayer.util.SharableReferenceFragment
import gov.nih.nlm.wiser.common.link.BleveLinkHandler
import gov.nih.nlm.wiser.common.logic.formatters.BleveFormatter
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator

/**
 * BLEVE data Fragment
 * @see BleveSelectorFragment
 * @see Bleve
 * @see BleveFormatter
 */
class BleveDataFragment : SharableReferenceFragment() {

    var bleve: Bleve? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Don't allow the Share activity to add a share menu item; it is added in onCreateOptionsMenu.
        preventAdditionOfShareItem = true

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.basic_web_view, container, false)

        // Everything below needs a context. Without one, the inflated layout is returned with an
        // empty web view.
        context?.also { context: Context ->
            // Restore the Bleve info saved in onSaveInstanceState
            savedInstanceState?.getString(ERG_BLEVE_TAG)?.also { bleveSerialized ->
                // Get the measurement system to use
                val settings = UniversalApplication.getMediator(context)
                    .getSettings(context)
                // A null settings object or unit system throws here.
                val unitSystem = settings?.unitSystem!!

                // Restored state takes precedence over any Bleve set by the activity before the
                // fragment was attached.
                bleve = Bleve.deserialize(bleveSerialized, unitSystem)
            }

            // With no Bleve, the web view stays empty and the title is left unchanged.
            bleve?.also { bleve: Bleve ->
                // Populate the webView
                view.findViewById<WebView>(R.id.web_view)?.also { webView: WebView ->
                    // Set up webView to give user more control
                    webView.settings.builtInZoomControls = true
                    // Pinch zoom is enabled, but the on-screen zoom buttons are hidden.
                    webView.settings.displayZoomControls = false

                    /*
                     * Fill in the list of BLEVE values.
                     */
                    webView.loadDataWithBaseURL(
                        "file:///android_asset/",
                        getBleveContent(bleve),
                        "text/html",
                        "utf-8",
                        null
                    )

                    view.tag = webView
                }

                // Update the title of the action bar
                activity?.also { activity: FragmentActivity ->
                    val titleString = String.format(
                        activity.getString(R.string.bleve_data_title),
                        BleveFormatter().capacity(context, bleve)
                    )

                    activity.title = titleString
                }
            }
        }

        return view
    }

    /**
     * The share item is added here rather than by the base class, which is suppressed in
     * onCreateView. This places it before the reference document item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        mShareHandler.addShareItem(menu, inflater)
        inflater.inflate(R.menu.reference_menu_item, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var itemSelected = false
        if (item.itemId == R.id.user_refdoc) {
            context?.also { context ->
                val mediator = UniversalApplication.getErgMediator(context)
                if (mediator is ReferenceMediator) {
                    // The document is asserted non-null, so a missing entry crashes instead of
                    // ignoring the tap.
                    mediator.showReferenceDoc(context, ErgRefHelpDocuments.bleveSafetyPrecautionsDocument!!)
                    itemSelected = true
                }
            }
        }
        // Defers to the base class for other items, or when there is no context or the mediator
        // cannot show reference documents.
        return if (!itemSelected)
            super.onOptionsItemSelected(item)
        else
            itemSelected
    }

    /*
     * Persist view state, i.e. save the Bleve specified (or defaulted) by this fragment so we can reconstruct the
     * fragment if needed.
     *
     * @param outState The state to persist
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when no Bleve is set, and onCreateView then skips restoration.
        outState.putString(ERG_BLEVE_TAG, bleve?.serialize())
    }

    /**
     * Links back into the BLEVE data fragment, i.e. [BleveDataFragment].
     *
     * @return The Uri that can be used to launch the BLEVE data fragment
     */
    override fun getAppLink(): Uri {
        // Share our particular bleve, if we have been configured to show one.
        val uri = bleve?.let { mBleve ->
            BleveLinkHandler.buildLink(mBleve)
        }

        // Otherwise, share the generic BLEVE data fragment link
        return uri ?: BleveLinkHandler.buildLink()
    }

    /**
     * Without an activity the snippet is empty but still wrapped by formatSnippet, so the web view
     * gets an empty page.
     */
    private fun getBleveContent(bleve: Bleve): String {
        // Format the BLEVE data
        val bleveDataSnippet = activity?.let { context: FragmentActivity ->
            BleveFormatter().formatHtml(context, bleve)
        } ?: ""

        return HtmlFormatter.formatSnippet(activity, bleveDataSnippet, BLEVE_DATA_CSS)
    }

    companion object {
        private const val BLEVE_DATA_CSS = "BleveData"
    }

}
