/*
 * Displays one guidance action as HTML in a WebView with pinch zoom. The host passes the HTML
 * through setActionToDisplay before committing the fragment. The string is saved under ACTION_KEY
 * and read back in onCreateView when the fragment is recreated.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;

public class PrismGuidanceActionFragment extends Fragment {

    private String actionToDisplay;
    private static final String ACTION_KEY = "ACTION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            // A recreated fragment starts with the field unset, so the saved copy replaces it.
            actionToDisplay = savedInstanceState.getString(ACTION_KEY);
        }

        View view = inflater.inflate(R.layout.prism_guidance_action, container, false);
        WebView guidanceWebView = (WebView) view.findViewById(R.id.guidance_view);
        final WebSettings webSettings = guidanceWebView.getSettings();
        // Pinch zoom is enabled, while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        guidanceWebView.loadDataWithBaseURL("file:///android_asset/", actionToDisplay, "text/html", "utf-8", null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ACTION_KEY, actionToDisplay);
    }

    /**
     * The value is read only in onCreateView, so a call after the view exists does not change what
     * is on screen.
     */
    public void setActionToDisplay(String actionData) {
        actionToDisplay = actionData;
    }
}
