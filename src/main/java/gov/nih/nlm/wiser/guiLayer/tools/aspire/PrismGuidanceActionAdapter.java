/*
 * Adapts a single HTML string for a list as one row holding a WebView. The row loads the HTML
 * against the app's asset folder and attaches a WiserDataWebViewClient, built from the reference
 * mediator, to receive the page's navigation callbacks.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.guiLayer.substance.WiserDataWebViewClient;

public class PrismGuidanceActionAdapter extends BaseAdapter {
    private static final String UTF_8 = "utf-8";
    private static final String TEXT_HTML_MIME_TYPE = "text/html";
    private String mGuidanceActionData;
    private UniversalMediator mUniMediator;

    private Context mContext;

    public PrismGuidanceActionAdapter(Context c, UniversalMediator uniMediator, String guidanceActionData)
    {
        mContext = c;
        mUniMediator = uniMediator;
        mGuidanceActionData = guidanceActionData;
    }

    @Override
    public int getCount() {
        // There is exactly one row, whatever the content.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Every position maps to the same HTML string.
        return mGuidanceActionData;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when the list offers no recycled row; the HTML is reloaded on every
            // call either way.
            currentView = inflater.inflate(R.layout.prism_guidance_action, null);
        }

        // Relative resources in the HTML are resolved against the app's assets
        WebView myWebView = (WebView) currentView.findViewById(R.id.guidance_view);

        myWebView.loadDataWithBaseURL("file:///android_asset/", mGuidanceActionData, TEXT_HTML_MIME_TYPE, UTF_8, null);
        // A new client is attached on each call, built with the reference mediator looked up from
        // the context.
        myWebView.setWebViewClient(new WiserDataWebViewClient(mContext, WiserApplication.getReferenceMediator(mContext)));
        return currentView;
    }
}
