/*
 * Screen listing the what's-new topics of the type named in the "topicType" argument. onCreateView
 * resolves that type, builds a NotifyTracker and a NotificationSectionAdapter on it, and attaches
 * the adapter to the list with a divider drawn between rows. onResume reloads read state, so the
 * list matches preferences each time the screen comes back, for example after the user returns
 * from a reference document opened from a row.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.NotifyTracker
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

class NotificationSelectFragment: Fragment() {
    var topicsList: ListView? = null
    private lateinit var notificationAdapter: NotificationSectionAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root: View? = inflater.inflate(R.layout.erg_tool_selector, container, false)
        val activity = activity
        if (activity != null) {
            activity.setTitle(R.string.WhatsNew_Title)
            // Nothing is attached when the argument is missing or ReferenceTopicType.find returns
            // null for it.
            arguments?.getString("topicType")?.let {
                ReferenceTopicType.find(it)?.let { topicType ->
                    val tracker = NotifyTracker(activity, topicType)
                    notificationAdapter = NotificationSectionAdapter(activity, tracker)
                    val recyclerView: RecyclerView? = root?.findViewById(R.id.erg_tool_selector_list_view)
                    recyclerView?.let {
                        it.adapter = notificationAdapter
                        it.layoutManager = LinearLayoutManager(activity)
                    }
                    ContextCompat.getDrawable(activity, R.drawable.section_list_divider)?.let { drawable ->
                        recyclerView?.addItemDecoration(SectionAdapterDividerItemDecoration(drawable))
                    }
                }
            }

        }

        return root
    }

    override fun onResume() {
        super.onResume()
        // Relies on notificationAdapter having been set in onCreateView, which happens only when
        // both the activity and a known topic type were present.
        notificationAdapter.refresh()
    }


}
