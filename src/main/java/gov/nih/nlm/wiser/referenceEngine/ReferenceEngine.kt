package gov.nih.nlm.wiser.referenceEngine

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefDocFragment
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefTopicFragment
import gov.nih.nlm.wiser.referenceEngine.guiLayer.ReferenceEngineActivity
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator

class ReferenceEngine : ReferenceMediator {
    override fun showReferenceTopic(
        context: Context,
        topic: ReferenceTopic,
        targetActivity: AppCompatActivity?,
        containerViewId: Int,
        addToBackStack: Boolean
    ) {
        // A topic with a document and no children is shown as that document directly, skipping the
        // topic list. Any topic with children gets the topic fragment, even if it also has a
        // document.
        val refDoc = topic.refDoc
        if (refDoc != null && topic.children.size <= 0)
            showReferenceDoc(context, refDoc, targetActivity, containerViewId)
        else {
            val topicFragment = RefTopicFragment()
            topicFragment.setTopic(topic)
            topicFragment.setTopicType(topic.topicType)
            topicFragment.referenceMediator = this
            // Without a target activity, a new ReferenceEngineActivity is created to host the
            // fragment.
            val mActivity = targetActivity ?: createReferenceActivity()
            val fragmentTransaction =
                mActivity.supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(containerViewId, topicFragment)
            // The back stack entry has no name, so it can only be popped, not found by name.
            if (addToBackStack) fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    override fun showReferenceDoc(
        context: Context,
        doc: ReferenceDocument,
        targetActivity: AppCompatActivity?,
        containerViewId: Int,
        addToBackStack: Boolean
    ) {
        val docFragment = RefDocFragment()
        docFragment.setRefDoc(doc)
        docFragment.referenceMediator = this
        val mActivity = targetActivity ?: createReferenceActivity()
        val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, docFragment)
        if (addToBackStack) fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /*
  PRIVATE SUPPORTING FUNCTIONS
   */
    private fun createReferenceActivity() : ReferenceEngineActivity {
         return ReferenceEngineActivity()
    }


}
