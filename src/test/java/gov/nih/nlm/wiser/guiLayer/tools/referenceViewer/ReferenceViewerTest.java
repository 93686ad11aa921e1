/*
 * Opens the reference viewer in two ways, from its tool row and through the link dispatcher
 * activity, then checks topic lists, documents and how links inside documents are handled. Views
 * are found by type from the window's decor view, so the tests need no view ids. The second test
 * calls the document web view's client directly with several links and checks which screen or page
 * follows each one.
 */
package gov.nih.nlm.wiser.guiLayer.tools.referenceViewer;

import static gov.nih.nlm.wiser.ListUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.ListUi;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve.BleveActivity;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.guiLayer.tools.ToolFactory;
import gov.nih.nlm.wiser.guiLayer.tools.doseEstimator.DoseEstimator;
import gov.nih.nlm.wiser.link.WiserLinkDispatcherActivity;

/** The app's reference viewer, opened by its tool row and by reference links: topic lists, documents and the links inside them. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceViewerTest
{
    /**
     * setClass sends the VIEW intent straight to the dispatcher activity, so the link is not
     * resolved through the manifest.
     */
    private static AppDriver open(String link)
    {
        return AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), WiserLinkDispatcherActivity.class));
    }

    private static <T extends android.view.View> T find(AppDriver app, Class<T> type)
    {
        // Searches the whole window from the decor view and returns the view of that type that
        // ListUi.find picks.
        return ListUi.find(app.current().getWindow().getDecorView(), type);
    }

    /** The Reference Library row lists the library's topics; taps walk down to a document, back walks up. */
    @Test
    public void toolRowBrowsesTopicsAndBackWalksTheStack() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        // Tool record 90, opened as Reference Library, lists two topics. Each tap opens a screen
        // titled with the tapped row, and each back returns to the list before it.
        AppDriver app = AppDriver.start(ToolFactory.createToolIntent(RuntimeEnvironment.getApplication(),
                ToolInfo.findById(90), "Reference Library"));
        assertEquals(List.of("Emergency Care", "Fires and Explosions"), rows(find(app, ListView.class)));
        app.tap("Emergency Care");
        assertEquals("Emergency Care", app.current().getTitle().toString());
        assertEquals(List.of("Decontamination Basics", "Triage"), rows(find(app, ListView.class)));
        app.tap("Triage");
        assertEquals(List.of("Mass Casualty Triage"), rows(find(app, ListView.class)));
        assertEquals("Triage", app.current().getTitle().toString());
        app.tap("Mass Casualty Triage");
        // The document page is identified by its text, Sort patients.
        assertTrue(ListUi.html(find(app, WebView.class)).contains("Sort patients"));
        app.back();
        assertEquals(List.of("Mass Casualty Triage"), rows(find(app, ListView.class)));
        app.back();
        assertEquals(List.of("Decontamination Basics", "Triage"), rows(find(app, ListView.class)));
    }

    /** A document link shows the document; wiser:// and reference links in it open their targets. */
    @Test
    public void documentLinksOpenTheirTargets()
    {
        // The link names document rd1; its page carries its text and an image inlined as a base64
        // PNG data URI.
        AppDriver app = open("https://links.example.org/ref?doc=rd1");
        WebView webView = find(app, WebView.class);
        assertTrue(ListUi.html(webView).contains("Remove clothing"));
        assertTrue(ListUi.html(webView).contains("src=\"data:image/png;base64,iVBORw0KGgo"));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // true means the client handled the link itself; tool id 40 opens the dose estimator, and
        // settle lets the new screen start before current is read.
        assertTrue(client.shouldOverrideUrlLoading(webView, "wiser://tool?toolId=40"));
        assertTrue(app.settle().current() instanceof DoseEstimator);
        // The web view is looked up again after settle, from the screen that is then current, to
        // read the triage page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "refEngine://ref?topicType=reference&fileName=triage.htm"));
        assertTrue(ListUi.html(find(app.settle(), WebView.class)).contains("Sort patients"));
        // An ERG topic type with the bleve file name opens BleveActivity instead of a document
        // page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "refEngine://ref?topicType=ERG&fileName=erg_bleve.html"));
        assertTrue(app.settle().current() instanceof BleveActivity);
    }
}
