package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.ReferenceEngine
import gov.nih.nlm.wiser.referenceEngine.util.ReferenceEngineLinkInterpreter

/**
 * The reference engine's own screen. It opens the refEngine link of its intent data
 * (refEngine://ref?topicType=..&topic=.. or &fileName=..) through the engine's mediator, which
 * shows topics and documents in this screen from then on. The menu has home and share.
 */
class ReferenceEngineActivity : AppCompatActivity() {

    private val referenceEngine = ReferenceEngine()
    private lateinit var shareableMenu: ShareableMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        DatabaseHelper.prepareForUse(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basic_frame_view)
        shareableMenu = ShareableMenu(referenceEngine, UniversalApplication.getMediator(this))
        val link = intent.data
        if (savedInstanceState == null && link != null) {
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
