/*
 * Shows one ERG guide page in a web view. It builds an ErgGuidePage from the guide number in the
 * fragment's arguments, formats that page's sentences to HTML with ErgGuidePageDataFormatter, and
 * loads the result with the app's asset folder as the base URL.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage
import gov.nih.nlm.wiser.common.logic.formatters.ErgGuidePageDataFormatter

/** One ERG guide page, in the guide's colour; the guide number comes in the argument "guide_num". */
class GuidePageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.basic_web_view, container, false)
        // requireArguments() throws IllegalStateException when the fragment has no arguments, and
        // a missing "guide_num" key reads as 0.
        val page = ErgGuidePage(requireArguments().getInt(GUIDE_NUMBER_ARG))
        val html = ErgGuidePageDataFormatter()
            .formatGuideSentences(inflater.context, page.guidePageNumber, page.ergSentences, true, false)
        view.findViewById<WebView>(R.id.web_view)
            .loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
        return view
    }

    companion object {
        private const val GUIDE_NUMBER_ARG = "guide_num"
    }
}
