/*
 * Lists the child topics of a reference topic. A caller sets topic, or onCreate restores it from
 * the string that onSaveInstanceState stored. onCreateView builds a plain ListView with an
 * anonymous DefaultListAdapter over the children and hands taps to the activity. topicType is
 * never saved, so after recreation it is null unless it is set again.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/**
 * Lists the children of a topic.
 * A tap goes to the host activity, which is the list's AdapterView.OnItemClickListener; the list's
 * items are the ReferenceTopics.
 */
class ReferenceTopicFragment : ReferenceViewerFragment() {

    var topic: ReferenceTopic? = null
    var topicType: ReferenceTopicType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The topic is restored only when no caller has set it and there is saved state to read.
        // The database is prepared first because this can run before the host activity prepares
        // it.
        if (topic == null && savedInstanceState != null) {
            DatabaseHelper.prepareForUse(activity)
            savedInstanceState.getString(TOPIC_KEY)?.let { topic = ReferenceTopic.deserialize(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        // A null topic or a null children list gives the adapter a null list, which shows as zero
        // rows.
        val topics = topic?.children
        listView.adapter = object : DefaultListAdapter<ReferenceTopic>(inflater.context, topics) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // A recycled row keeps its old icon and title, so both are set again for each
                // position.
                val row = convertView ?: inflater.inflate(R.layout.ref_doc_list_item, parent, false)
                val item = getItem(position)
                row.findViewById<ImageView>(R.id.docIcon).setImageResource(
                    if (item.hasChildren) R.drawable.folderclosedflat else R.drawable.reports)
                row.findViewById<TextView>(R.id.docTitle).text = item.displayTitle
                return row
            }
        }
        // The as? cast gives null when the activity does not implement the listener, and taps are
        // then ignored.
        listView.onItemClickListener = activity as? AdapterView.OnItemClickListener
        return listView
    }

    override fun onResume() {
        super.onResume()
        // With no topic, the activity's title becomes null.
        activity?.title = topic?.displayTitle
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the topic is saved. topicType is not part of the saved state.
        topic?.let { outState.putString(TOPIC_KEY, it.serialize()) }
    }

    companion object {
        private const val TOPIC_KEY = "topic"
    }
}
