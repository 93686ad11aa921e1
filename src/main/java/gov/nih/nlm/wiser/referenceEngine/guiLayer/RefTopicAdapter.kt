/*
 * Lists reference topics in a single-section RecyclerView built on SectionAdapter, with one icon
 * cell per topic in list order. Each row holder takes its topic when bound. On click, it asks the
 * mediator to show that topic in the container with the given id.
 */
package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.utility.R
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator

import java.util.Locale

class RefTopicAdapter (
	private val activity: AppCompatActivity,
	private val mediator: ReferenceMediator,
	private val refTopics: List<ReferenceTopic>,
	private val containerViewId: Int) : SectionAdapter(activity) {

	private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	private inner class ReferenceViewHolder (view: View) : ViewHolder(view), View.OnClickListener {
		private var refTopic: ReferenceTopic? = null
		val iconView: ImageView = itemView.findViewById(R.id.basic_cell_icon) as ImageView
		val topicNameView: TextView = itemView.findViewById(R.id.basic_cell_text) as TextView

		private fun setRefTopic (value: ReferenceTopic?){
			refTopic = value
			topicNameView.text = value?.displayTitle
			// A named icon is lowercased, for example "Hazmat" becomes "hazmat", and looked up as
			// a drawable in the app package. Without a name, topics with children get the folder
			// icon and all other topics get the reports icon.
			val iconResourceName = refTopic?.iconResourceName
			val iconResourceId =
				refTopic?.let {
					if (iconResourceName != null) {
						val nameToLookUp: String
						nameToLookUp = iconResourceName.lowercase(Locale.ROOT)
						activity.resources.getIdentifier(nameToLookUp, "drawable", activity.packageName)
					}
					else {
						if (value?.hasChildren == true) {
							gov.nih.nlm.wiser.referenceEngine.R.drawable.folderclosedflat
						} else {
							gov.nih.nlm.wiser.referenceEngine.R.drawable.reports
						}
					}
				} ?: if (value?.hasChildren == true) {
					gov.nih.nlm.wiser.referenceEngine.R.drawable.folderclosedflat
				} else {
					gov.nih.nlm.wiser.referenceEngine.R.drawable.reports
				}

			iconView.setImageResource(iconResourceId)
		}

		// Method inherited from ViewHolder (SectionAdapter.ViewHolder) to allow this view holder
		// to bind to a model object.
		override fun bind(indexPath: IndexPath) {
			// The listener is set again on each bind, and a click uses whichever topic was bound
			// last.
			itemView.setOnClickListener(this)
			when (indexPath.sectionIndex) {
				// getNumSections returns 1, so only section 0 can occur, and any other section
				// index throws.
				0 -> setRefTopic(refTopics[indexPath.rowIndex])
				else -> throw Error("Unexpected index path")
			}
		}

		override fun onClick(view: View?) {
			refTopic?.let {
				mediator.showReferenceTopic(activity, it, activity, containerViewId)
			}
		}
	}

	/*
	 * View Adapter overrides
	 */
	override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView = inflater.inflate(gov.nih.nlm.utility.R.layout.basic_icon_cell, parent, false)
		return ReferenceViewHolder(itemView)
	}

	override fun getNumSections(): Int {
		return 1
	}

	override fun getNumRowsInSection(section: Int): Int {
		return refTopics.size
	}

	/**
	 * Every row shares one view type, which matches the count of 1 below.
	 */
	override fun getRowViewType(indexPath: IndexPath): Int {
		return 0
	}

	override fun getRowViewTypeCount(): Int {
		return 1
	}
}
