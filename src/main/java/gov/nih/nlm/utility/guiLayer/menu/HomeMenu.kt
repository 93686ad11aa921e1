/*
 * Provides the default options menu and handles its home item by asking the mini mediator to
 * navigate home from the given context.
 */
package gov.nih.nlm.utility.guiLayer.menu

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import gov.nih.nlm.utility.R
import gov.nih.nlm.utility.miniMediators.MiniMediated
import gov.nih.nlm.utility.miniMediators.MiniMediator

class HomeMenu(override var miniMediator: MiniMediator?): MenuConfigurable, MiniMediated {

    override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater?) {
        menuInflater?.inflate(R.menu.default_menu, menu)
    }
    override fun onOptionsItemSelected(activity: Context?, item: MenuItem?): Boolean {
        // Returns false, which leaves the event to other handlers, when no mediator is set, the
        // item is null or not the home item, or the context is null.
        if(miniMediator != null && item != null && item.itemId == R.id.homeMenuItem){
            if(activity != null){
                miniMediator?.goHome(activity)
                return true
            }
        }
        return false
    }
}
