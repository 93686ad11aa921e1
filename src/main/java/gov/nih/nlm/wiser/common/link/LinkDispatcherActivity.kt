/*
 * Receives a link intent, waits until the database is ready, then passes the intent's data Uri to
 * a LinkHandler built by LinkHandlerFactory. onCreate starts database initialization and
 * dispatches at once if the database is already valid; otherwise a progress dialog stays up until
 * initComplete either dispatches or offers only an exit. The activity finishes after a Handled or
 * Failed result. On Waiting it stays open as the MaterialChoiceHandler, hosting a chooser fragment
 * and passing the picked material back to the same cached handler.
 */
package gov.nih.nlm.wiser.common.link

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.utility.dataAccess.util.DbInitListener
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import kotlin.system.exitProcess

open class LinkDispatcherActivity : AppCompatActivity(), DbInitListener, MaterialChoiceHandler {
    private var mInitDialog: ProgressDialog? = null
    /**
     * Cached handler; getLinkHandler rebuilds it only when the activity's intent object changes.
     */
    private var linkHandler: LinkHandler? = null
    protected var previousIntent: Intent? = null

    protected open fun setLinkHandler(handler: LinkHandler?) {
        linkHandler = handler
    }

    protected open fun getLinkHandler(): LinkHandler? {
        // Comparing against previousIntent lets dispatch and materialChoiceReceived share one
        // handler instance, so any state it parsed from the link survives until the choice
        // arrives; a different intent object forces a new handler.
        if (intent != previousIntent) {
            previousIntent = intent
            val data = intent.data
            linkHandler = if (data != null) {
                // The single object returned by getErgMediator serves as all four mediators.
                LinkHandlerFactory.createFromUri(
                    data,
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    UniversalApplication.getErgMediator(this),
                    this
                )
            } else {
                null
            }
        }
        return linkHandler
    }

    override fun initComplete(initSuccessful: Boolean) {
        // Dismissing dialogs and dispatching must happen on the main thread, whatever thread
        // reports that initialization is complete.
        runOnUiThread {
            if (mInitDialog != null) {
                if (mInitDialog!!.isShowing) mInitDialog!!.dismiss()
            }
            if (initSuccessful) {
                dispatch()
            } else {
                val dlg = AlertDialog.Builder(this@LinkDispatcherActivity)
                    .setTitle(getString(R.string.DbInit_Error_Title))
                    .setMessage(getString(R.string.DbInit_Error_Msg))
                    .create()
                // Without a usable database nothing can be opened, so the dialog's only button
                // ends the process.
                dlg.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.DbInit_Error_Button)
                ) { _, _ -> exitProcess(0) }
                dlg.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.link_dispatcher_activity)

        // Start up
        DatabaseHelper.prepareForUse(this)
        val initStatus = DatabaseHelper.getInstance().initDatabase(this)
        if (initStatus != null) {
            // Only VALID dispatches immediately; a null or any other status falls through to the
            // progress dialog and waits for initComplete.
            when (initStatus) {
                DatabaseHelper.DbInitStatus.VALID -> {
                    dispatch()
                    return
                }
                else -> {}
            }
        }

        // Progress dialog
        mInitDialog = ProgressDialog.show(
            this,
            getString(R.string.DbInit_Msg_Title),
            getString(R.string.DbInit_Msg_FirstExtract),
            true,
            false
        )
    }

    protected open fun dispatch() {
        // Starts as Handled so that every error path that routes home also finishes the activity.
        var state = LinkHandler.LinkHandledState.Handled
        try {
            val data = intent.data
            if (data != null) {
                val handler = getLinkHandler()
                if (handler != null) {
                    // A Waiting result keeps the activity open while the user picks a material.
                    state = handler.open(this, data)
                } else {
                    UniversalApplication.getMediator(this).goHome(
                        this,
                        getString(R.string.general_link_error)
                    )
                }
            } else {
                UniversalApplication.getMediator(this).goHome(
                    this,
                    getString(R.string.general_link_error)
                )
            }
        } catch (exc: Exception) {
            // Any exception from building or opening the handler, including DataAccessException,
            // sends the user home with the generic link error and is logged.
            UniversalApplication.getMediator(this).goHome(
                this,
                getString(R.string.general_link_error)
            )
            Log.e(LinkDispatcherActivity::class.java.name, "Error parsing link", exc)
        }
        // Waiting is the only state that keeps the activity alive.
        if (state == LinkHandler.LinkHandledState.Handled ||
            state == LinkHandler.LinkHandledState.Failed
        ) {
            finish()
        }
    }

    override fun materialChoiceRequired(parsedMaterial: ErgMaterial, choices: List<ErgMaterial>) {
        // The chooser fragment is hosted in this activity's container, and its result comes back
        // through materialChoiceReceived.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.link_dispatcher_fragment_container,
                ErgMaterialChooserFragment.newInstance(parsedMaterial, choices)
            ).commit()
    }

    override fun materialChoiceReceived(translatedMaterial: ErgMaterial) {
        // If the cached handler is not a MaterialLinkHandler, the choice is dropped, but the
        // activity still finishes.
        val mediatorHandler = getLinkHandler() as? MaterialLinkHandler
        mediatorHandler?.forwardMaterial(this, translatedMaterial)
        finish()
    }
}
