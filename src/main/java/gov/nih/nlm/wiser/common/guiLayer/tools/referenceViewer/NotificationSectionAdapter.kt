/*
 * Shows a tracker's notify topics as a single section of rows, each with the topic's title and a
 * bell icon that marks it read or unread. Tapping a row marks its topic read through the tracker
 * and opens its reference document. refresh reloads read state from preferences and redraws every
 * row.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.NotifyTracker
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic

class NotificationSectionAdapter(private val context: Context, private val notTracker: NotifyTracker):
    SectionAdapter(context) {

    override fun getNumSections(): Int =1

    override fun getNumRowsInSection(section: Int): Int = notTracker.notifyTopics.size

    override fun getRowViewType(indexPath: IndexPath): Int = 0

    override fun getRowViewTypeCount(): Int = 1

    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.ref_doc_list_item, parent, false)
        return NotTopicViewHolder(view)
    }

    /**
     * Called from the fragment's onResume, so rows tapped before leaving show the read bell on
     * return; onClick itself doesn't redraw the row.
     */
    fun refresh() {
        notTracker.refresh(context)
        notifyDataSetChanged()
    }

    private inner class NotTopicViewHolder(itemView: View): ViewHolder(itemView), View.OnClickListener {
        private val icon: ImageView = itemView.findViewById(R.id.docIcon)
        private val text: TextView = itemView.findViewById(R.id.docTitle)
        private var topic: ReferenceTopic? = null

        /**
         * A null topic is stored, but the icon and title keep whatever they showed before.
         */
        private fun setTopic(topic: ReferenceTopic?) {
            this.topic = topic
            topic?.let {
                if (notTracker.topicRead(topic)) {
                    icon.setImageResource(R.drawable.bell_64x64)
                } else {
                    icon.setImageResource(R.drawable.bell_alert_64x64)
                }
                text.text = topic.displayTitle
            }
        }

        /**
         * The listener is set again on each bind because RecyclerView reuses holders across rows.
         */
        override fun bind(indexPath: IndexPath) {
            itemView.setOnClickListener(this)
            setTopic(notTracker.notifyTopics[indexPath.rowIndex])
        }

        /**
         * The read state is saved before the document opens; a topic without a refDoc is only
         * marked read.
         */
        override fun onClick(view: View?) {
            topic?.let {
                notTracker.markRead(it)
                it.refDoc?.let { refDoc ->
                    UniversalApplication.getReferenceMediator(context)?.showReferenceDoc(context, refDoc)
                }
            }
        }

    }
}
