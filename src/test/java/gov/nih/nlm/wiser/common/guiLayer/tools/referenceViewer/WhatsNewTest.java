/*
 * Checks that Home's first row leads to What's New and that its icon follows the unread topics.
 * Home is built directly, its row click is captured as an intent, and that intent feeds a
 * NotificationViewer controller. The topic list is measured and laid out by hand so that its rows
 * exist. Icons are compared by the drawable resource each one was created from.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gov.nih.nlm.wiser.Home;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.ReferenceViewer;

/** What's New, from Home's first row. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest
{
    @Before
    public void setUp() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
    }

    /** Unread bells; a tap marks the topic read and opens its document; all read changes Home's icon. */
    @Test
    public void readingEveryTopicChangesHomeIcon()
    {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView homeList = home.getListView();
        assertEquals(R.drawable.megaphone_alert_64x64, homeIcon(homeList));
        // Clearing earlier started intents makes getNextStartedActivity return the one from the
        // row click.
        shadowOf(home).clearNextStartedActivities();
        homeList.performItemClick(null, 0, 0);
        ActivityController<NotificationViewer> controller = Robolectric.buildActivity(NotificationViewer.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NotificationViewer viewer = controller.get();

        RecyclerView list = viewer.findViewById(R.id.erg_tool_selector_list_view);
        layout(list);
        // Two topics, both with the unread bell at first.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(0), "New Reference Library", R.drawable.bell_alert_64x64);
        assertRow(list.getChildAt(1), "Updated Chemical Data", R.drawable.bell_alert_64x64);

        list.getChildAt(0).performClick();
        Intent doc = shadowOf(viewer).getNextStartedActivity();
        assertEquals("whats_new_library.htm", doc.getStringExtra(ReferenceViewer.EXTRA_FILE_NAME));
        // The first row's read bell is checked only after the viewer is paused and resumed and the
        // list is laid out again.
        controller.pause().resume();
        layout(list);
        assertRow(list.getChildAt(0), "New Reference Library", R.drawable.bell_64x64);
        // One topic is still unread, so Home keeps the alert megaphone.
        assertEquals(R.drawable.megaphone_alert_64x64, homeIcon(homeList));

        list.getChildAt(1).performClick();
        // Reading the second topic leaves none unread, so Home's row switches to the plain
        // megaphone.
        assertEquals(R.drawable.megaphone_64x64, homeIcon(homeList));
    }

    private static int homeIcon(ListView homeList)
    {
        // A null convertView makes the adapter build a new row, so the icon reflects the current
        // read state and not a reused view.
        View row = homeList.getAdapter().getView(0, null, homeList);
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static void layout(RecyclerView list)
    {
        // The main looper is idled first so that queued adapter updates run before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no child views until it is measured and laid out, so the list is
        // given a fixed 480 by 800 size before its rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void assertRow(View row, String title, int icon)
    {
        assertEquals(title, ((TextView) row.findViewById(R.id.docTitle)).getText().toString());
        // getCreatedFromResId tells which drawable resource the ImageView shows, so the bell
        // states can be compared by resource id.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.docIcon)).getDrawable()).getCreatedFromResId());
    }
}
