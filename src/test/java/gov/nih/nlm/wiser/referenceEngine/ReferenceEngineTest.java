/*
 * Opens the reference engine through its refEngine link as the package manager resolves it, then
 * walks one screen through a topic list, a document, an external link, an internal link and a
 * share. The driver collects external intents in order, so the browser intent comes first and the
 * share chooser second. A registered browser entry and a hand-built request feed the web view
 * client's WebResourceRequest overload of shouldOverrideUrlLoading.
 */
package gov.nih.nlm.wiser.referenceEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.ListUi;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.referenceEngine.guiLayer.ReferenceEngineActivity;

/** The reference engine's own screen, opened by its refEngine link as the manifest routes it. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceEngineTest
{
    /** Topic list with icons, a document with its image inlined, links inside and outside, share. */
    @Test
    public void engineShowsTopicsDocumentsLinksAndShares() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        TestDb.ready(context);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("refEngine://ref?topicType=reference&topic=Emergency%20Care"));
        // resolveActivity finds the target from the manifest, and setComponent pins that result,
        // so the test checks the routing instead of naming the class.
        AppDriver app = AppDriver.start(link.setComponent(link.resolveActivity(context.getPackageManager())));
        assertTrue(app.current() instanceof ReferenceEngineActivity);

        RecyclerView list = app.current().findViewById(R.id.reference_viewer);
        // The topic has two rows, and the icon tells a document (reports) from a folder
        // (folderclosedflat).
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Decontamination Basics", R.drawable.reports);
        assertRow(list.getChildAt(1), "Triage", R.drawable.folderclosedflat);

        app.tap("Decontamination Basics");
        WebView webView = app.current().findViewById(R.id.web_view);
        // The document's image is inlined into the page as a base64 PNG data URI, and the screen
        // title becomes the document name.
        assertTrue(ListUi.html(webView).contains("src=\"data:image/png;base64,iVBORw0KGgo"));
        assertEquals("Decontamination Basics", app.current().getTitle().toString());

        String web = "https://www.example.org/decon";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity for VIEW of the web address, so there is an external app to take
        // the link.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // true means the client took the link; it leaves the app as an external intent whose data
        // is the address.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(web)));
        assertEquals(Uri.parse(web), app.settle().externalIntents().get(0).getData());

        String triage = "refEngine://ref?topicType=reference&fileName=triage.htm";
        // A refEngine link is handled inside the screen; the web view is looked up again after
        // settle to read the loaded triage page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(triage)));
        app.settle();
        assertTrue(ListUi.html(app.current().findViewById(R.id.web_view)).contains("Sort patients"));

        app.tap("Share");
        // The index is 1 because index 0 is the browser intent; the shared text is the refEngine
        // link of the page now shown.
        Intent send = app.externalIntents().get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(triage, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertRow(View row, String title, int icon)
    {
        assertEquals(title, ((TextView) row.findViewById(R.id.basic_cell_text)).getText().toString());
        ImageView image = row.findViewById(R.id.basic_cell_icon);
        // getCreatedFromResId shows which drawable resource the icon was made from.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static WebResourceRequest request(String url)
    {
        // Fills the members the client may read: a main-frame GET that is not a redirect, with a
        // user gesture and no headers.
        return new WebResourceRequest()
        {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
