package gov.nih.nlm.wiser.guiLayer.tools.referenceViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve.BleveActivity;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.guiLayer.WiserManager;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;

/** The app's reference viewer: topic lists, documents and the links inside them. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceViewerTest
{
    private Application app;
    private Activity host;
    private WiserManager manager;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        TestDb.ready(app);
        manager = (WiserManager) ((WiserApplication) app).getMediator();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The tool row's topic lists the library's topics; taps walk down, a document shows its image, back walks up. */
    @Test
    public void toolRowBrowsesTopicsAndBackWalksTheStack()
    {
        manager.showTool(host, ToolInfo.findById(90), "Reference Library");
        ReferenceViewer viewer = start(shadowOf(host).getNextStartedActivity());
        assertEquals(Arrays.asList("Emergency Care", "Fires and Explosions"), titles(viewer));
        click(viewer, 0);
        assertEquals(Arrays.asList("Decontamination Basics", "Triage"), titles(viewer));
        assertEquals("Emergency Care", viewer.getTitle().toString());
        click(viewer, 0);
        assertTrue(html(viewer).contains("Remove clothing"));
        assertTrue(html(viewer).contains("src=\"data:image/png;base64,iVBORw0KGgo"));
        assertEquals("Decontamination Basics", viewer.getTitle().toString());
        back(viewer);
        assertEquals(Arrays.asList("Decontamination Basics", "Triage"), titles(viewer));
        back(viewer);
        assertEquals(Arrays.asList("Emergency Care", "Fires and Explosions"), titles(viewer));
    }

    /** A topic opened through the mediator shows its document; wiser:// and reference links open their targets. */
    @Test
    public void documentLinksOpenTheirTargets()
    {
        ReferenceTopicType type = ReferenceTopicType.Companion.find("reference");
        manager.showReferenceTopic(host, ReferenceTopic.Companion.retrieve(type, "Decontamination Basics"));
        ReferenceViewer viewer = start(shadowOf(host).getNextStartedActivity());
        WebView webView = (WebView) current(viewer).getView().findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "wiser://tool?toolId=90"));
        assertEquals(WiserReferenceViewer.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(webView, "refEngine://ref?topicType=reference&fileName=triage.htm"));
        Intent triage = shadowOf(viewer).getNextStartedActivity();
        assertEquals("triage.htm", triage.getStringExtra(ReferenceViewer.EXTRA_FILE_NAME));
        assertTrue(html(start(triage)).contains("Sort patients"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "refEngine://ref?topicType=ERG&fileName=erg_bleve.html"));
        assertEquals(BleveActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    /** A file name no document has opens nothing and does not crash. */
    @Test
    public void unknownFileOpensNothing()
    {
        Intent intent = new Intent(app, WiserReferenceViewer.class)
                .putExtra(ReferenceViewer.EXTRA_TOPIC_TYPE, "reference")
                .putExtra(ReferenceViewer.EXTRA_FILE_NAME, "missing.htm");
        assertNull(current(start(intent)));
    }

    private static ReferenceViewer start(Intent intent)
    {
        ReferenceViewer viewer = Robolectric.buildActivity(WiserReferenceViewer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static Fragment current(ReferenceViewer viewer)
    {
        return viewer.getSupportFragmentManager().findFragmentById(R.id.basic_frame);
    }

    private static List<String> titles(ReferenceViewer viewer)
    {
        ListView list = (ListView) current(viewer).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.docTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void click(ReferenceViewer viewer, int position)
    {
        ListView list = (ListView) current(viewer).getView();
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(ReferenceViewer viewer)
    {
        viewer.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String html(ReferenceViewer viewer)
    {
        WebView webView = current(viewer).getView().findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
