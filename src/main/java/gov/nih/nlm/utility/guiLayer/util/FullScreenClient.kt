/*
 * Handles full-screen web content such as video by adding the custom view to container at full
 * size and hiding the status bar and action bar. onHideCustomView reverses each of these steps and
 * drops the stored view.
 */
package gov.nih.nlm.utility.guiLayer.util

import android.app.ActionBar
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

class FullScreenClient(private val container: ViewGroup, private val activity : FragmentActivity) : WebChromeClient() {
    private val matchParentLayout = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
    private var customView : View? = null
    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // A null view still switches the window to full screen; only adding the view is skipped.
        if(view!= null) {
            customView = view
            view.layoutParams = matchParentLayout
            container.addView(view)
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Activities with no framework action bar return null here, so nothing is hidden or shown
        // for them.
        activity.actionBar?.hide()

    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        container.removeView(customView)
        customView = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.actionBar?.show()
    }
}
