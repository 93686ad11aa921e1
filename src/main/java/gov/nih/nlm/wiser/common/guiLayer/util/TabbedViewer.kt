/*
 * Base activity for tabbed screens whose ViewPager can be paged by tapping its title strip.
 * setContentView wires the pager and puts a touch listener on the strip. onTouch then moves one
 * page back or forward, depending on how far left or right the finger lands.
 */
package gov.nih.nlm.wiser.common.guiLayer.util

import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import gov.nih.nlm.wiser.common.R

/**
 * This is a base class for an activity which displays tabbed layout.  It provides some base
 * functionality for handling clicks in the tabs for intertiary interation.
 *
 */
open class TabbedViewer : DbActionBarActivity(), View.OnTouchListener {

    protected lateinit var mViewPager: ViewPager

    /**
     * The layout a subclass passes must contain R.id.pager and R.id.pager_title_strip. mViewPager
     * is assigned only here, so it cannot be used before this call.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        mViewPager = findViewById(R.id.pager)
        val strip = findViewById<View>(R.id.pager_title_strip)
        strip.setOnTouchListener(this)
    }


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            var currentItem = mViewPager.currentItem
            val display = windowManager.defaultDisplay
            val width = display.width
            // Each edge zone is one fifth of the display width. With a width of 1000, leftBound is
            // 200 and rightBound is 800. A tap at x=150 goes back one page, x=900 goes forward
            // one, and x=500 leaves the page unchanged. event.x is measured within the strip, but
            // the bounds come from the display width.
            val leftBound = width / 5
            val rightBound = width - leftBound
            if (event.x < leftBound) {
                currentItem--
                mViewPager.currentItem = currentItem
            } else if (event.x > rightBound) {
                currentItem++
                mViewPager.currentItem = currentItem
            }

            val adapter = mViewPager.adapter
            adapter?.notifyDataSetChanged()
            // Every ACTION_DOWN on the strip is consumed, even one in the middle zone that changes
            // no page.
            return true
        }

        return false
    }

}
