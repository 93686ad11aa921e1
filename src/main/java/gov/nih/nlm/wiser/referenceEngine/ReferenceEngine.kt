/*
 * Shows reference topics and documents as fragments, either inside a container of a
 * caller-supplied activity or, when no activity is given, by launching ReferenceEngineActivity
 * with a link built by ReferenceEngineLinkInterpreter. A topic that has a document and no children
 * is shown as that document, so showReferenceTopic hands off to showReferenceDoc. Each fragment
 * gets this engine as its referenceMediator, so navigation that starts inside a fragment comes
 * back through these same methods.
 */
package gov.nih.nlm.wiser.referenceEngine

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefDocFragment
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefTopicFragment
import gov.nih.nlm.wiser.referenceEngine.guiLayer.ReferenceEngineActivity
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.referenceEngine.util.ReferenceEngineLinkInterpreter

class ReferenceEngine : ReferenceMediator {
    override fun showReferenceTopic(
        context: Context,
        topic: ReferenceTopic,
        targetActivity: AppCompatActivity?,
        containerViewId: Int,
        addToBackStack: Boolean
    ) {
        val refDoc = topic.refDoc
        // A leaf topic with a document skips the topic list. A topic with children is shown as a
        // list even if it also has a document. The addToBackStack flag is not forwarded to
        // showReferenceDoc.
        if (refDoc != null && topic.children.size <= 0)
            showReferenceDoc(context, refDoc, targetActivity, containerViewId)
        else {
            val topicFragment = RefTopicFragment()
            topicFragment.topic = topic
            topicFragment.topicType = topic.topicType
            topicFragment.referenceMediator = this
            // Without a target activity, a ReferenceEngineActivity is started to show the topic.
            val activity = targetActivity ?: return createReferenceActivity(context, ReferenceEngineLinkInterpreter.buildLink(topic))
            val fragmentTransaction =
                activity.supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(containerViewId, topicFragment)
            // The null name gives the back stack entry no name. Popping that entry restores
            // whatever the container held before the replace.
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
        docFragment.refDoc = doc
        docFragment.referenceMediator = this
        val activity = targetActivity ?: return createReferenceActivity(context, ReferenceEngineLinkInterpreter.buildLink(doc))
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, docFragment)
        if (addToBackStack) fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /*
  PRIVATE SUPPORTING FUNCTIONS
   */
    private fun createReferenceActivity(context: Context, link: Uri) {
        // The link travels as the intent's data URI and is the only thing handed to the new
        // activity.
        context.startActivity(Intent(context, ReferenceEngineActivity::class.java).setData(link))
    }


}
