/*
 * Shows a ReferenceDocument as HTML in a WebView, after inlining its images as base64 data URIs
 * and wrapping the content in the reference formatting. The view is built once and cached in
 * previousView, so later onCreateView calls return that same view. onSaveInstanceState writes the
 * document and mediator to the Bundle, and onCreate reads them back. Links in the page go to a
 * ReferenceWebViewClient, which is built from the mediator and the container id.
 */
package gov.nih.nlm.wiser.referenceEngine.guiLayer

import android.os.Bundle
import android.os.Debug
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper
import gov.nih.nlm.utility.guiLayer.util.BasicWebView
import gov.nih.nlm.utility.guiLayer.util.FullScreenClient
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.referenceEngine.R
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediated
import gov.nih.nlm.wiser.referenceEngine.miniMediators.ReferenceMediator

import java.io.Serializable
import java.util.regex.Matcher
import java.util.regex.Pattern

open class RefDocFragment : Fragment(), ReferenceMediated {

	/**
	 * Once set, this cached view makes onCreateView return at once, without formatting or loading
	 * the content again.
	 */
	var previousView: View? = null
	override var referenceMediator: ReferenceMediator? = null
	var refDoc: ReferenceDocument? = null

	/*
	 * Overrides
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (Debug.isDebuggerConnected()) {
			WebView.setWebContentsDebuggingEnabled(true) //This line will allow you to debug from chrome://inspect
		}
		if (savedInstanceState != null) {
			referenceMediator = savedInstanceState.getSerializable(REFERENCE_MEDIATOR_KEY) as? ReferenceMediator
			// A document that was already set on the fragment wins over the saved copy. The
			// database is prepared before the saved text is turned back into a document.
			if (refDoc == null) {
				DatabaseHelper.prepareForUse(activity)
				savedInstanceState.getString(REF_DOC_KEY)?.let {
					refDoc = ReferenceDocument.deserialize(it)
				}
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Reusing the view keeps the page that is already loaded instead of loading it again.
		previousView?.let {
			return it
		}
		super.onCreateView(inflater, container, savedInstanceState)
		/*
		 * Convert all image references to data:img inline images and wrap them inside the
		 * Reference HTML formatting
		 */
		val formattedContent = HtmlFormatter.formatSnippet(
			activity,
			getImageFormattedDocContent(refDoc),
			REFERENCE_CLASS,
			refDoc?.let{ refDoc?.title })

		val topView = inflater.inflate(R.layout.basic_web_view, container, false)
		val webView = topView.findViewById<BasicWebView>(R.id.web_view)
		val settings = webView.settings
		settings.builtInZoomControls = true
		settings.displayZoomControls = false
		// With a null container, no client is set and nothing is loaded, so the WebView stays
		// empty.
		if (container != null) {
			webView.webViewClient = createWebViewClient(container.id)
			// The asset base URL lets relative references in the HTML resolve against the app's
			// assets.
			webView.loadDataWithBaseURL("file:///android_asset/", formattedContent, "text/html", "utf-8", null)
			activity?.let{
				webView.webChromeClient = FullScreenClient(container, it)
			}
		}
		// The tag gives holders of the returned view direct access to its WebView.
		topView.tag = webView
		previousView = topView
		return topView
	}

	override fun onResume() {
		super.onResume()
		refDoc?.let { theDoc ->
			activity?.title = theDoc.title
		}
	}

	protected fun createWebViewClient (containerViewId: Int) : WebViewClient {
		return ReferenceWebViewClient(context, referenceMediator, activity as? AppCompatActivity, containerViewId)
	}

	override fun onSaveInstanceState(savedInstanceState: Bundle) {
		refDoc?.let{
			savedInstanceState.putString(REF_DOC_KEY, it.serialize())
		}
		referenceMediator?.let{
			// The mediator must implement Serializable, or this cast throws.
			savedInstanceState.putSerializable(REFERENCE_MEDIATOR_KEY, it as Serializable)
		}
	}

	companion object{
		/*
		 * Statics
		 */
		const val REFERENCE_CLASS = "refContentAndroid"
		// Matches an img tag whose src is the given file name
		private const val REF_IMG_REGEX_FORMAT = """(<img.*?src\s*?=\s*?")(%s)(".*?>)"""
		private const val IMG_SRC_START_STR = "data:image/png;base64,"

		/*
		 * Bundle identifiers
		 */
		const val REFERENCE_MEDIATOR_KEY = "refMediator"
		const val REF_DOC_KEY = "ref doc"

		/**
		 * Each img tag whose src equals an image's file name gets that image inlined. For example,
		 * <img src="a.png"> becomes <img src="data:image/png;base64,..."> and the rest of the tag is
		 * kept. A null document is logged and yields an empty string.
		 */
		fun getImageFormattedDocContent (doc: ReferenceDocument?) : String {
			return doc?.let {
				var result = it.content
				for (nextImg in it.images) {
					val nextResult = StringBuffer()
					var replaced = false
					// Quoting makes characters such as the dot in "a.png" match literally, and
					// DOTALL lets a tag that spans lines still match.
					val pattern = Pattern.compile(String.format(REF_IMG_REGEX_FORMAT, Pattern.quote(nextImg.fileName)), Pattern.DOTALL)
					val matcher = pattern.matcher(result)
					while (matcher.find()) {
						// Only the src value is swapped. The text captured before and after it is
						// copied back, and quoteReplacement stops any $ or \ in that text from
						// being read as group references.
						matcher.appendReplacement(
							nextResult,
							Matcher.quoteReplacement(StringBuilder()
								.append(matcher.group(1)).append(IMG_SRC_START_STR)
								.append(Base64.encodeToString(nextImg.image, 0))
								.append(matcher.group(3))
								.toString()))
						replaced = true
					}
					matcher.appendTail(nextResult)
					// Images are applied in list order, and each pass runs on the previous pass's
					// output. When a pass finds no match, result stays unchanged.
					if (replaced) {
						result = nextResult.toString()
					}
				}
				result
			} ?: run {
				Log.e(RefDocFragment::class.toString(), "Null document sent to image formatter")
				""
			}
		}
	}
}
