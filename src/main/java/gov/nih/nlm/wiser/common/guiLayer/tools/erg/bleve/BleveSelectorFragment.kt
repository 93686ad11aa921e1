/*
 * Shows a scrolling list of Bleve entries for the user's unit system and supplies a share link for
 * the list. The entries are read lazily from the activity's settings the first time onCreateView
 * touches them. They are then handed to BleveSelectorAdapter, which backs the RecyclerView, and
 * the list gets a section divider decoration.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration
import gov.nih.nlm.wiser.common.guiLayer.util.SharableReferenceFragment
import gov.nih.nlm.wiser.common.link.BleveLinkHandler
import gov.nih.nlm.wiser.common.link.ShareDelegate

class BleveSelectorFragment : SharableReferenceFragment(), ShareDelegate {
    private lateinit var adapter : BleveSelectorAdapter
    private var bleveListView: RecyclerView? = null

    /**
     * Computed once on first access and then cached by lazy. If the fragment has no activity at
     * that moment, or findAll returns null, the list stays empty for the life of the fragment.
     */
    private val bleves : List<Bleve> by lazy {
        val activity = activity
        if (activity != null) {
            val settings = UniversalApplication.getMediator(activity).getSettings(activity)
            Bleve.findAll(settings.unitSystem) ?: emptyList()
        } else {
            emptyList()
        }
    }

    override fun onCreateView(
        inflater : LayoutInflater, container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View? {
        val rootView = inflater.inflate(R.layout.erg_tool_selector, container, false)

        val activity = activity
        if (activity != null) {
            activity.title = activity.getString(R.string.bleve_selector_title)
            adapter = BleveSelectorAdapter(activity, bleves)
            // The adapter, a vertical linear layout manager and the divider are only set if the
            // layout contains the list view. The list view is also stored as the root view's tag.
            bleveListView = rootView?.findViewById<RecyclerView>(R.id.erg_tool_selector_list_view)?.apply {
                adapter = this@BleveSelectorFragment.adapter
                layoutManager = LinearLayoutManager(activity)
                rootView.tag = this

                val sectionItemResource = R.drawable.section_list_divider
                // The divider is added only when the drawable resolves; otherwise the list is
                // shown without dividers.
                ContextCompat.getDrawable(activity, sectionItemResource)?.let {
                    addItemDecoration(SectionAdapterDividerItemDecoration(it))
                }
            }
        }
        return rootView
    }

    /**
     * The link does not depend on which entry is shown or selected.
     */
    override fun getAppLink() = BleveLinkHandler.buildLink()
}
