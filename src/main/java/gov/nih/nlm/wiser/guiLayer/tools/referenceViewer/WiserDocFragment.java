/*
 * Document fragment whose web view client is a WiserDataWebViewClient built from the activity and
 * the application's reference mediator.
 */
package gov.nih.nlm.wiser.guiLayer.tools.referenceViewer;

import android.webkit.WebViewClient;

import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceDocumentFragment;
import gov.nih.nlm.wiser.guiLayer.substance.WiserDataWebViewClient;

public class WiserDocFragment extends ReferenceDocumentFragment {
    @Override
    protected WebViewClient createWebViewClient() {
        return new WiserDataWebViewClient(getActivity(), WiserApplication.getReferenceMediator(getActivity()));
    }
}
