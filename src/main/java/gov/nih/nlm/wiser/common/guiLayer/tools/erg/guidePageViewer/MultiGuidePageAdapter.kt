/*
 * Feeds a FragmentPagerAdapter with one GuidePageFragment per guide number and labels each tab
 * with that number.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import gov.nih.nlm.wiser.common.R

/**
 * ERG Search Pager Adapter for list of guide pages
 *
 */

class MultiGuidePageAdapter(fm : FragmentManager, var context: Context, var guidePages: ArrayList<Int>) : FragmentPagerAdapter(fm) {

    /**
     * The position indexes guidePages. For example, with guidePages [128, 131], position 1 yields
     * a fragment whose "guide_num" argument is 131.
     */
    override fun getItem(position : Int) : Fragment {
        val currentPage = GuidePageFragment()
        val args = Bundle()
        args.apply {
            putInt("guide_num", guidePages[position])
        }
        currentPage.arguments = args
        return currentPage
    }

    override fun getCount() = guidePages.size

    /**
     * The tab title formats the same guide number into the Erg_Guide string resource.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return String.format(context.getString(R.string.Erg_Guide), guidePages[position])
    }
}
