/*
 * Shows the ASPIRE about text, an HTML string resource, in a WebView, sets the activity title, and
 * wires the close button to the host activity. The fragment must be attached to an
 * AspireWorkbookActivity, since the click handler casts getActivity() to that type and calls
 * endAspireAboutFragment on it.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;

/**
 * The ASPIRE about page; its close button returns to the screen it was opened from.
 */
public class AspireAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aspire_about, container, false);
        WebView aboutWebView = (WebView) view.findViewById(R.id.aboutWebView);
        // The asset base URL lets relative image and link paths in the HTML resolve to files under
        // the app's assets folder.
        aboutWebView.loadDataWithBaseURL("file:///android_asset/",
                getString(R.string.Tools_Aspire_About_Html), "text/html", "utf-8", null);
        view.findViewById(R.id.aboutCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AspireWorkbookActivity) getActivity()).endAspireAboutFragment();
            }
        });
        // The title is set each time the view is created, so it is set again whenever the view is
        // rebuilt.
        getActivity().setTitle(R.string.Tools_Aspire_About_Title);
        return view;
    }
}
