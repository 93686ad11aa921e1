package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.referenceEngine.util.ReferenceEngineLinkInterpreter

/**
 * Handles the links of a reference document: reference links (refEngine://ref?topicType=..&topic=..
 * or &fileName=..) open their topic or document through the mediator; any other link opens in an
 * outside app (the browser for http and https) when one can take it.
 */
open class ReferenceWebViewClient(
    @JvmField protected val mContext: Context?,
    private val mediator: ReferenceMediator?
) : WebViewClient() {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val context = mContext ?: return false
        val uri = Uri.parse(url)
        if (REFERENCE_SCHEME.equals(uri.scheme, true) && REFERENCE_HOST.equals(uri.host, true)) {
            ReferenceEngineLinkInterpreter.getTopic(uri)?.let {
                mediator?.showReferenceTopic(context, it)
                return true
            }
            ReferenceEngineLinkInterpreter.getDocument(uri)?.let {
                mediator?.showReferenceDoc(context, it)
                return true
            }
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    companion object {
        private const val REFERENCE_SCHEME = "refEngine"
        private const val REFERENCE_HOST = "ref"
    }
}
