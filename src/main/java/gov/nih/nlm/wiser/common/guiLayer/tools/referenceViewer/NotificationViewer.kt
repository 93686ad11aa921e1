package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.os.Bundle

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity

/**
 * What's New: the notification topics of the topic type named by the "topicType" extra, which is
 * handed on to the list fragment as its argument.
 */
class NotificationViewer : DbActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_frame_view)
        if (savedInstanceState == null) {
            val fragment = NotificationSelectFragment()
            fragment.arguments = Bundle().apply { putString(TOPIC_TYPE_KEY, intent.getStringExtra(TOPIC_TYPE_KEY)) }
            addFragment(fragment, R.id.basic_frame, false)
        }
    }

    companion object {
        const val TOPIC_TYPE_KEY = "topicType"
    }
}
