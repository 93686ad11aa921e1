/*
 * Base fragment that adds a share item to a reference viewer's options menu and hands menu clicks
 * to a ShareHandler. The handler is built with this fragment as its ShareDelegate. It calls back
 * getChooserTitle and the subclass-supplied getAppLink.
 */
package gov.nih.nlm.wiser.common.guiLayer.util

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceViewerFragment
import gov.nih.nlm.wiser.common.link.ShareDelegate
import gov.nih.nlm.wiser.common.link.ShareHandler

abstract class SharableReferenceFragment : ReferenceViewerFragment(), ShareDelegate {

    protected val mShareHandler: ShareHandler
    /**
     * Subclasses set this to true before the menu is created to leave the share item out.
     */
    protected var preventAdditionOfShareItem: Boolean = false

    init {
        preventAdditionOfShareItem = false
        mShareHandler = ShareHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked at all.
        setHasOptionsMenu(true)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!preventAdditionOfShareItem) {
            mShareHandler.addShareItem(menu, inflater)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share handler sees each selection first, and a handled item returns true. The
        // fragment must be attached here, because context!! throws otherwise.
        return if (!mShareHandler.onOptionsItemSelected(context!!, item)) {
            super.onOptionsItemSelected(item)
        } else true

    }

    /***********************************************************************************************
     * ShareDelegate methods
     */
    override fun getChooserTitle(): String {
        val activity = activity
        // Uses the host activity's title. When the fragment is detached, this yields the text
        // "null".
        return activity?.getTitle().toString()
    }


    abstract override fun getAppLink(): Uri
}
