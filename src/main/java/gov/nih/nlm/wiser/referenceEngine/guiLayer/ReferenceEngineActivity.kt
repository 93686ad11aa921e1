package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.link.LinkDispatcherActivity
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.ReferenceEngine
import gov.nih.nlm.wiser.referenceEngine.util.ReferenceEngineLinkInterpreter

/**
 * The reference engine's own screen. It opens the refEngine link of its intent data
 * (refEngine://ref?topicType=..&topic=.. or &fileName=..) through the engine's mediator, which
 * shows topics and documents in this screen from then on. The menu has home and share. As a link
 * dispatcher it opens the link once the database is ready, also on the app's first start.
 */
class ReferenceEngineActivity : LinkDispatcherActivity() {

    private val referenceEngine = ReferenceEngine()
    private lateinit var shareableMenu: ShareableMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareableMenu = ShareableMenu(referenceEngine, UniversalApplication.getMediator(this))
    }

    override fun dispatch() {
        setContentView(R.layout.basic_frame_view)
        val link = intent.data
        if (supportFragmentManager.fragments.isEmpty() && link != null) {
            ReferenceEngineLinkInterpreter.getTopic(link)?.let {
                referenceEngine.showReferenceTopic(this, it, this, R.id.basic_frame, false)
            } ?: ReferenceEngineLinkInterpreter.getDocument(link)?.let {
                referenceEngine.showReferenceDoc(this, it, this, R.id.basic_frame, false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        shareableMenu.onCreateOptionsMenu(menu, menuInflater)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        shareableMenu.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item)

    /** The refEngine link of the topic or document on screen. */
    val currentLink: Uri?
        get() = when (val shown = supportFragmentManager.findFragmentById(R.id.basic_frame)) {
            is RefDocFragment -> shown.refDoc?.let { ReferenceEngineLinkInterpreter.buildLink(it) }
            is RefTopicFragment -> shown.topic?.let { ReferenceEngineLinkInterpreter.buildLink(it) }
            else -> null
        }
}
