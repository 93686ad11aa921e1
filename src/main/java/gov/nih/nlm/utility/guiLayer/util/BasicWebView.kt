/*
 * Configures a WebView whose page scripts can call back into native code. Each constructor applies
 * the same setup: it enables JavaScript and pinch zoom without on-screen zoom buttons, disables
 * cross-access from file URLs and exposes this view to scripts as messageHandler. Scripts can then
 * call messageHandler.showMessage to raise an error dialog, or messageHandler.javascriptReload to
 * reload the page.
 */
package gov.nih.nlm.utility.guiLayer.util

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

class BasicWebView:WebView {

    constructor(ctx: Context): super(ctx) {
        this.settings.javaScriptEnabled = true
        this.addJavascriptInterface(this, "messageHandler")
        this.settings.builtInZoomControls = true
        this.settings.displayZoomControls = false
        this.isHapticFeedbackEnabled = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
    }

    constructor(ctx: Context, attrs: AttributeSet): super(ctx, attrs) {
        this.settings.javaScriptEnabled = true
        this.addJavascriptInterface(this, "messageHandler")
        this.settings.builtInZoomControls = true
        this.settings.displayZoomControls = false
        this.isHapticFeedbackEnabled = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int): super(ctx, attrs, defStyleAttr) {
        this.settings.javaScriptEnabled = true
        this.addJavascriptInterface(this, "messageHandler")
        this.settings.builtInZoomControls = true
        this.settings.displayZoomControls = false
        this.isHapticFeedbackEnabled = false
        this.settings.allowFileAccessFromFileURLs = false
        this.settings.allowUniversalAccessFromFileURLs = false
    }

    @JavascriptInterface
    fun showMessage(message:String){
        // Bridge calls arrive on a background thread rather than the UI thread, so the dialog is
        // built inside a posted runnable.
        post {
            AlertDialog.Builder(this.context)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    @JavascriptInterface
    fun javascriptReload(){
        // Posted for the same reason, because reload has to run on the UI thread.
        handler.post {
            reload()
        }
    }
}
