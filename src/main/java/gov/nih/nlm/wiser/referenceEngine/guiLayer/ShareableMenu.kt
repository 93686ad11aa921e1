/*
 * Fills the options menu from two menu resources and handles the home and share items. Home is
 * delegated to the MiniMediator. Share sends the hosting activity's current link as plain text
 * through a system chooser. Any other item is reported as not handled, so the caller can process
 * it.
 */
package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import gov.nih.nlm.utility.guiLayer.menu.MenuConfigurable
import gov.nih.nlm.utility.miniMediators.MiniMediated
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediated
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator

/**
 * Options menu with home and share items.
 */

class ShareableMenu(refMediator: ReferenceMediator?, miniMediator : MiniMediator) : MenuConfigurable,  ReferenceMediated, MiniMediated {

    override var referenceMediator : ReferenceMediator? = refMediator
    override var miniMediator : MiniMediator? = miniMediator

    override fun onCreateOptionsMenu(menu: Menu, menuInflater : MenuInflater?) {
        // Both resources go into the same menu, the default items first and then the share item.
        menuInflater?.inflate(R.menu.default_menu, menu)
        menuInflater?.inflate(R.menu.share_menu, menu)
    }
    override fun onOptionsItemSelected(context: Context?, menuItem: MenuItem?) : Boolean {
        var handled = false

        // Handle item selection
        when {
            // Home counts as handled even when no miniMediator is set. When one is set, context
            // must be non-null.
            menuItem != null && menuItem.itemId == R.id.homeMenuItem -> {
                miniMediator?.let { medi->
                    medi.goHome(context!!, "Home Button not implemented correctly")
                }
                handled = true
            }
            menuItem != null && menuItem.itemId == R.id.menu_item_share -> {
                // Share.
                shareMe(context)
                handled = true
            }
        }

        return handled
    }


    /**
     * Shares the refEngine link of what the reference engine's screen shows; other screens have
     * nothing to share.
     */
    fun shareMe(context: Context?) {
        // Returns without doing anything when the context is not a ReferenceEngineActivity or its
        // currentLink is null.
        val link = (context as? ReferenceEngineActivity)?.currentLink ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString())
        // After the safe cast, context is smart-cast to the activity, so the chooser is titled
        // with the activity's title.
        context.startActivity(Intent.createChooser(send, context.title))
    }
}
