/*
 * Lists reference topics in a RecyclerView: either the children of one topic or the root topics of
 * a topic type. onCreate works out which list to show from topic, topicType or saved state.
 * onCreateView wraps that list in a RefTopicAdapter together with the mediator.
 * onSaveInstanceState stores the type name, the serialized topic and the mediator so that a
 * recreated fragment can rebuild the same list. topic or topicType must be set before onCreate
 * runs, because onCreate reads them there.
 */
package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.utility.guiLayer.util.setListItemDividerVisible
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediated
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator
import java.io.Serializable

/**
 * A simple [Fragment] subclass.
 */
class RefTopicFragment : Fragment(), ReferenceMediated {

    override var referenceMediator : ReferenceMediator? = null
    var topic : ReferenceTopic? = null
    var topicType : ReferenceTopicType? = null

    private var topics : List<ReferenceTopic>? = null
    private var topicsListView: RecyclerView? = null
    private var topicTypeName : String? = null
    private lateinit var refTopicAdapter: RefTopicAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any of the topic lookups below.
        DatabaseHelper.prepareForUse(activity as Context)

        topicType?.let {
            topicTypeName = it.name
        }

        // After recreation the bundle wins. topicTypeName and referenceMediator are overwritten
        // from it, and referenceMediator becomes null if it was never saved.
        if(savedInstanceState != null) {
            topicTypeName = savedInstanceState.getString(TOPIC_TYPE_NAME_KEY)
            referenceMediator = savedInstanceState.getSerializable(REFERENCE_MEDIATOR_KEY) as? ReferenceMediator

            savedInstanceState.getString(TOPIC_KEY)?.let {
                topic = ReferenceTopic.deserialize(it)
            }
        }

        // A topic takes precedence and its children are listed. The root topics of the named type
        // are looked up only when there is no topic. If the name is null or matches no type,
        // topics stays null.
        topic
            ?.let {
                topics = it.children
            }
            ?: run {
                topics = topicTypeName
                    ?.let { typeName -> ReferenceTopicType.find(typeName) }
                    ?.let { type -> ReferenceTopic.findRootTopicsByType(type) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.reference_viewer, container, false)

        // Attach the adapter to a RecyclerView
        activity?.let { activity ->
            referenceMediator?.let { refMediator ->
                container?.run {
                    // The adapter is built only when activity, mediator and container are all
                    // present. It receives the id of the container view this fragment is placed
                    // in. topics must already have been resolved by onCreate.
                    refTopicAdapter = RefTopicAdapter(
                        activity as AppCompatActivity,
                        refMediator,
                        topics!!,
                        id
                    )
                }
                topicsListView = view?.findViewById(R.id.reference_viewer)
                topicsListView?.run {
                    adapter = refTopicAdapter
                    setListItemDividerVisible(this, true)
                }
            }
        }

        return view
    }

    /**
     * Writes the same three keys that onCreate reads back.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putString(TOPIC_TYPE_NAME_KEY, topicTypeName)
        topic?.let{ topic ->
            savedInstanceState.putString(TOPIC_KEY, topic.serialize())
        }

        // The mediator must implement Serializable, or this cast throws ClassCastException.
        referenceMediator?.let {medi ->
            savedInstanceState.putSerializable(REFERENCE_MEDIATOR_KEY, medi as Serializable)
        }

        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * The title is refreshed on every resume. It shows the topic's title when a topic is set, and
     * the generic reference viewer title when root topics are listed.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { safeActivity ->
            topic?.let {
                safeActivity.title = it.topicTitle
            } ?: run {
                safeActivity.title = context?.getString(R.string.title_activity_reference_viewer)
            }
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate.
     */
    companion object {
        const val REFERENCE_MEDIATOR_KEY = "refMediator"
        const val TOPIC_KEY = "topic"
        const val TOPIC_TYPE_NAME_KEY = "topicTypeName"
    }
}
