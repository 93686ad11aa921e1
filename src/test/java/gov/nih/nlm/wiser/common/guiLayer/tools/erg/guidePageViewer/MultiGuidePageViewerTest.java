/*
 * Drives the guide-page pager. It starts MultiGuidePageViewer with guides 124 and 125 and reads
 * the HTML loaded into the web view of the page on screen. It turns to the second page with a
 * touch on the title strip. It then checks that Share uses the guide now shown rather than the
 * first one.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;

/** The guide-page pager. */
@RunWith(RobolectricTestRunner.class)
public class MultiGuidePageViewerTest
{
    /** Two pages; a touch at the strip's right end turns the page; share sends the shown guide's link. */
    @Test
    public void pagesTurnAndShareTheShownGuide() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiGuidePageViewer.class)
                .putIntegerArrayListExtra(MultiGuidePageViewer.getGUIDE_NUMBERS_PARAM(), new ArrayList<>(List.of(124, 125)));
        AppDriver app = AppDriver.start(intent);
        ViewPager pager = app.current().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(guidePage(pager).contains("GASES - TOXIC AND/OR CORROSIVE - OXIDIZING"));

        View strip = app.current().findViewById(R.id.pager_title_strip);
        long now = SystemClock.uptimeMillis();
        int width = app.current().getWindowManager().getDefaultDisplay().getWidth();
        // x is width - 1, the last pixel column of the display, so the touch lands at the strip's
        // right end. Only a down event is sent, and the assertion below shows that it alone turns
        // the page.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 1, 5, 0));
        app.settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(guidePage(pager).contains("GUIDE 125"));

        app.menu().tap("Share");
        // The first external intent is the chooser. Its EXTRA_TITLE names the guide on screen, and
        // the wrapped EXTRA_INTENT holds the link text.
        Intent share = app.externalIntents().get(0);
        assertEquals("ERG Guide 125", share.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("guide?number=125"));
    }

    private static String guidePage(ViewPager pager)
    {
        // Asks the adapter for the fragment at the current position and takes its view.
        // requireView throws if that fragment has no view yet.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView();
        // Gives the HTML most recently passed to loadDataWithBaseURL, so the page must have been
        // loaded that way and not by URL.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }
}
