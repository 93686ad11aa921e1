/*
 * Reference viewer that shows every document, whether found by file name or attached to a topic,
 * in a WiserDocFragment.
 */
package gov.nih.nlm.wiser.guiLayer.tools.referenceViewer;

import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceDocumentFragment;

public class WiserReferenceViewer extends ReferenceViewer {
    @Override
    protected ReferenceDocumentFragment createDocFragment() {
        return new WiserDocFragment();
    }
}
