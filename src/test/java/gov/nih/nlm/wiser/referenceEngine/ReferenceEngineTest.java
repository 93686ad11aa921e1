package gov.nih.nlm.wiser.referenceEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;
import gov.nih.nlm.wiser.referenceEngine.guiLayer.RefDocFragment;
import gov.nih.nlm.wiser.referenceEngine.guiLayer.ReferenceEngineActivity;

/** The reference engine's own screens, started through the engine's mediator. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceEngineTest
{
    private Activity host;

    @Before
    public void setUp() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Topic list with icons, a document with its image inlined, links inside and outside, share. */
    @Test
    public void engineShowsTopicsDocumentsLinksAndShares()
    {
        ReferenceTopicType type = ReferenceTopicType.Companion.find("reference");
        ReferenceTopic topic = ReferenceTopic.Companion.retrieve(type, "Emergency Care");
        new ReferenceEngine().showReferenceTopic(host, topic, null, 0, true);
        Intent start = shadowOf(host).getNextStartedActivity();
        ReferenceEngineActivity engine = Robolectric.buildActivity(ReferenceEngineActivity.class, start).setup().get();
        idle();

        RecyclerView list = engine.findViewById(R.id.reference_viewer);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "Decontamination Basics", R.drawable.reports);
        assertRow(list.getChildAt(1), "Triage", R.drawable.folderclosedflat);

        list.getChildAt(0).performClick();
        idle();
        WebView webView = engine.findViewById(R.id.web_view);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"data:image/png;base64,iVBORw0KGgo"));
        assertEquals("Decontamination Basics", engine.getTitle().toString());

        String web = "https://www.example.org/decon";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(engine.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(web)));
        assertEquals(Uri.parse(web), shadowOf(engine).getNextStartedActivity().getData());

        String triage = "refEngine://ref?topicType=reference&fileName=triage.htm";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(triage)));
        idle();
        RefDocFragment shown = (RefDocFragment) engine.getSupportFragmentManager().findFragmentById(R.id.basic_frame);
        assertEquals("triage.htm", shown.getRefDoc().getFileName());

        Menu menu = new PopupMenu(engine, null).getMenu();
        engine.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_item_share));
        assertTrue(engine.onOptionsItemSelected(menu.findItem(R.id.menu_item_share)));
        Intent chooser = shadowOf(engine).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(triage, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertRow(View row, String title, int icon)
    {
        assertEquals(title, ((TextView) row.findViewById(R.id.basic_cell_text)).getText().toString());
        ImageView image = row.findViewById(R.id.basic_cell_icon);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebResourceRequest request(String url)
    {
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
