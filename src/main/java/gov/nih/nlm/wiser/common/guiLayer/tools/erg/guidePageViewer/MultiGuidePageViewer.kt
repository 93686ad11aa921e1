/*
 * Pages through guide pages, one tab per page, using numbers that arrive in an integer list extra,
 * and shares the page currently on screen. onCreate has to run first, because it reads that list
 * and attaches MultiGuidePageAdapter to the inherited pager. The share link and the chooser title
 * both index guidePages by the pager's current item, so they follow whatever page the user has
 * swiped to.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.TabbedViewer
import gov.nih.nlm.wiser.common.link.GuidePageLinkHandler
import gov.nih.nlm.wiser.common.link.ShareDelegate
import gov.nih.nlm.wiser.common.link.ShareHandler

/**
 * MultiGuidePageViewer that scrolls through list of guide pages
 * Sub show an ordered list of Guide Pages
 *      Intent parameters
 *          GUIDE_NUMBERS_PARAM List of the guide page numbers to show
 */

class MultiGuidePageViewer : TabbedViewer(), ShareDelegate {
    private var guidePages : ArrayList<Int> = ArrayList()
    private val mShareHandler = ShareHandler(this)

    companion object {
        @JvmStatic
        val GUIDE_NUMBERS_PARAM = "multiGuideNumbers"
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_erg_search_by_image_pager)

        // The order of the list in the intent becomes the tab order.
        guidePages = intent.getIntegerArrayListExtra(GUIDE_NUMBERS_PARAM)

        mViewPager.adapter = MultiGuidePageAdapter(supportFragmentManager, this, guidePages)
    }

    override fun onCreateOptionsMenu(menu : Menu?) : Boolean {
        mShareHandler.addShareItem(menu!!, menuInflater)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item : MenuItem?) : Boolean {
        // The share handler gets the item first. The superclass sees it only if the share handler
        // did not consume it.
        return (mShareHandler.onOptionsItemSelected(this, item!!)) || super.onOptionsItemSelected(item)
    }

    /**
     * The current pager position selects the guide number, so the shared link matches the visible
     * page.
     */
    override fun getAppLink() : Uri {
        return GuidePageLinkHandler.buildLink(guidePages[mViewPager.currentItem])
    }

    override fun getChooserTitle() : String {
        return getString(R.string.Erg_Guide_Format_String, guidePages[mViewPager.currentItem])
    }
}
