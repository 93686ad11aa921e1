/*
 * Shows the IED selector screen. The two standoff lists load lazily in the user's unit system,
 * which comes from the mediator's settings. onCreateView passes both lists to IedSelectorAdapter
 * and sets up the RecyclerView with a linear layout and section dividers. The share link comes
 * from IedLinkHandler.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration
import gov.nih.nlm.wiser.common.guiLayer.util.SharableReferenceFragment
import gov.nih.nlm.wiser.common.link.IedLinkHandler
import gov.nih.nlm.wiser.common.link.ShareDelegate

internal class IedSelectorFragment : SharableReferenceFragment(), ShareDelegate {
    private var iedListView: RecyclerView? = null
    /**
     * Assigned only when an activity is present in onCreateView; reading it before then throws.
     */
    private lateinit var adapter: IedSelectorAdapter

    override fun getAppLink(): Uri = IedLinkHandler.buildLink()

    /**
     * First read happens in onCreateView. If context is null at that moment, the empty list is
     * cached for the rest of this fragment's life.
     */
    private val highExplosiveIeds: List<ErgIedStandoffHiExp> by lazy {
        var iedList: List<ErgIedStandoffHiExp>? = null

        context?.let { context ->
            val mediator = UniversalApplication.getMediator(context)
            // The unit system is read only once, so changing it in settings has no effect until a
            // new fragment is created.
            iedList = ErgIedStandoffHiExp.findAll(mediator.getSettings(context).unitSystem)
        }

        return@lazy iedList ?:  listOf()
    }

    private val lpgIeds: List<ErgIedStandoffLpg> by lazy {
        var iedList: List<ErgIedStandoffLpg>? = null

        context?.let { context ->
            val mediator = UniversalApplication.getMediator(context)
            iedList = ErgIedStandoffLpg.findAll(mediator.getSettings(context).unitSystem)
        }

        return@lazy iedList ?: listOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.erg_tool_selector, container, false)

        // Without an activity, no adapter or list is set up, and the inflated root view is still
        // returned.
        activity?.let { activity ->
            activity.setTitle(activity.getString(R.string.ied_selector_title))

            adapter = IedSelectorAdapter(activity, highExplosiveIeds, lpgIeds)

            iedListView = rootView?.findViewById<RecyclerView>(R.id.erg_tool_selector_list_view)?.apply {
                // The label is needed because inside apply a bare adapter refers to the
                // RecyclerView's own property.
                adapter = this@IedSelectorFragment.adapter
                layoutManager = LinearLayoutManager(activity)
                rootView?.tag = this
                // A divider decoration is added only if the drawable resolves.
                ContextCompat.getDrawable(activity, R.drawable.section_list_divider)?.let { dividerDrawable ->
                    addItemDecoration(SectionAdapterDividerItemDecoration(dividerDrawable))
                }
            }
        }

        return rootView
    }
}
