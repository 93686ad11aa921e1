/*
 * Shows the reactions of a list of reaction mixes as formatted HTML in a zoomable WebView. The
 * list is handed in by setReactionMix before the fragment starts. Each onStart turns it into HTML
 * and loads it; a null list leaves the view empty.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ReactionMix;
import gov.nih.nlm.wiser.logic.formatters.ChemReactFormatter;

import java.util.List;

public class DetailedReactionFragment extends Fragment {

	private List<ReactionMix> mReactionMixList;
	private WebView mWebView;

	public List<ReactionMix> getReactionMixList() {
		return mReactionMixList;
	}

	public void setReactionMix(List<ReactionMix> mReactionMixList) {
		this.mReactionMixList = mReactionMixList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.chem_react_reaction, container,
				false);
		mWebView = (WebView) view.findViewById(R.id.reactionWebView);
		// Pinch zoom is turned on while the on-screen zoom buttons are hidden.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle(
				getActivity().getResources().getString(
						R.string.ChemReact_Reaction_Title));
		if (mReactionMixList != null) {
			// Use html formatter to generate html snippet & style
			StringBuilder contentBuilder = ChemReactFormatter
					.formatReactionMix(getActivity(), mReactionMixList);

			// The formatter's markup is wrapped into a full page. It is then loaded with the asset
			// folder as base URL, so relative references in the page resolve to the app's assets.
			String text = HtmlFormatter.formatSnippet(getActivity(),
					contentBuilder.toString(), "dataFormAndroid",
					getResources().getString(R.string.ChemReact_Reaction_Title));

			// Show results
			mWebView.loadDataWithBaseURL("file:///android_asset/", text,
					"text/html", "utf-8", null);
		}
	}
}
