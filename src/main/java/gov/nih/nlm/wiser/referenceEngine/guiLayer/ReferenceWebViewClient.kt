/*
 * Controls navigation and the loading overlay for reference pages shown in a WebView. A tapped
 * link with scheme refEngine and host ref is resolved first as a topic and then as a document, and
 * is passed to the mediator along with targetActivity and containerViewId. Any other link, or a
 * refEngine link that resolves to nothing, is offered to an external app through an ACTION_VIEW
 * intent. A sibling overlay view is made opaque when a page starts loading and faded out when it
 * finishes.
 */
package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediated
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.referenceEngine.util.ReferenceEngineLinkInterpreter

class ReferenceWebViewClient(private val context : Context?, override var referenceMediator : ReferenceMediator?, var targetActivity : AppCompatActivity? = null, var containerViewId : Int) : WebViewClient(),
    ReferenceMediated {

    companion object {
        private const val INTERCEPT_SCHEME = "refEngine"
        private const val REFERENCE_HOST = "ref"
        private const val EXTERNAL_LINK_SCHEME = "http"
        private const val EXTERNAL_LINK_SCHEME_SECURE = "https"
        /**
         * In milliseconds; setDuration takes milliseconds.
         */
        private const val LOADING_ANIMATION_TIME = 330
    }

    override fun shouldOverrideUrlLoading(view: WebView?, req: WebResourceRequest?): Boolean {
        var handled: Boolean = false

        req?.let {
            /**
             * So-called "deep link."
             */
            it.url?.let {uri->
                uri.scheme?.let { urlScheme->
                    uri.host?.let { urlHost->
                        context?.let {ctx ->
                            if(urlScheme.equals(INTERCEPT_SCHEME, true) &&
                                urlHost.equals(REFERENCE_HOST, true)) {
                                // Scheme and host are compared ignoring case. The link is tried as
                                // a document only when no topic is found for it.
                                ReferenceEngineLinkInterpreter.getTopic(uri)?.let {topic ->
                                    referenceMediator?.showReferenceTopic(ctx, topic, targetActivity, containerViewId)
                                    handled = true
                                } ?: run {
                                    ReferenceEngineLinkInterpreter.getDocument(uri)?.let {docRef ->
                                        referenceMediator?.showReferenceDoc(ctx, docRef, targetActivity, containerViewId)
                                        handled = true
                                    }
                                }
                            }
                        }
                    }
                }

                // This is reached for every link not handled above, including refEngine links with
                // no matching topic or document. If context is null it stays false.
                if(!handled) {
                    handled = externalActivity(context, uri)
                }
            }
        }

        return handled
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (view?.parent as? ViewGroup)?.let { viewParent ->
            viewParent.findViewById<View>(R.id.web_view_overlay)?.apply {
                // The overlay is looked up in the WebView's parent. It is faded to full
                // transparency rather than hidden, so onPageStarted can show it again just by
                // resetting alpha.
                animate()
                    .alpha(0f)
                    .setDuration(LOADING_ANIMATION_TIME.toLong())
                    .setInterpolator(LinearInterpolator())
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (view?.parent as? ViewGroup)?.let { viewParent ->
            viewParent.findViewById<View>(R.id.web_view_overlay)?.apply {
                // The overlay is made opaque on each page start so it covers the page until
                // onPageFinished fades it.
                alpha = 1f
            }
        }
    }

    /**
     * Returns true only after starting an activity. When no activity can take the intent it logs
     * an error and returns false, so the WebView loads the URL itself.
     */
    private fun externalActivity(context : Context?, uri : Uri) : Boolean {
        var handled = false
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }

        context?.let {ctx ->
            val resolveInfos : List<ResolveInfo> = ctx.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfos.isNotEmpty()) {
                ContextCompat.startActivity(ctx, intent, null)
                handled = true
            } else {
                Log.e("Error", "Couldn't handle URI")
            }
        }

        return handled
    }

}
