/*
 * Drives ChemReactActivity as a user would. A mix is opened for a substance serialized into the
 * intent. The rows of the list fragment in crMainContent are read and clicked through the ListUi
 * helpers, and idle is called between steps. The tests grow the mix with water, history chemicals
 * and groups, and remove items through the context menu. They also open hazard and gas details,
 * recreate the activity, and rebuild a mix from its share link, including a link with an unknown
 * substance id.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.contextItem;
import static gov.nih.nlm.wiser.ListUi.idle;
import static gov.nih.nlm.wiser.ListUi.position;
import static gov.nih.nlm.wiser.ListUi.rows;
import static gov.nih.nlm.wiser.ListUi.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chemical reactivity screens as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class ChemReactTest
{
    /**
     * Application context, set in setUp after the test database is readied.
     */
    private Context app;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        TestDb.ready(app);
    }

    private Intent mixOf(int substanceId)
    {
        // The activity takes its starting substance in serialized form under the SUBSTANCE extra.
        return new Intent(app, ChemReactActivity.class).putExtra("SUBSTANCE", Substance.retrieve(substanceId).serialize());
    }

    private static ChemReactActivity open(Intent intent)
    {
        // setup takes the activity through create, start and resume before idle is called, so
        // callers read rows only after both.
        ChemReactActivity activity = Robolectric.buildActivity(ChemReactActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment current(ChemReactActivity activity)
    {
        // The fragment that fills crMainContent changes as the user moves between the mix, the
        // search tabs and the detail pages.
        return activity.getSupportFragmentManager().findFragmentById(R.id.crMainContent);
    }

    private static ListView list(ChemReactActivity activity)
    {
        // The cast fails when the current fragment is not a ListFragment.
        return ((ListFragment) current(activity)).getListView();
    }

    @Test
    public void substanceMenuItemOpensTheMixWithTheSubstance()
    {
        AppDriver app = AppDriver.launch();
        // The launch screen may or may not offer a First Responder row, so it is tapped only when
        // shown.
        if (app.texts().contains("First Responder"))
        {
            app.tap("First Responder");
        }
        app.tap("Known Substance").type("Chlorine").tap("Chlorine").tap("Hazards").tap("Chemical Reactivity");
        assertTrue(app.current() instanceof ChemReactActivity);
        // A new mix lists a header, the substance with its group, and the two add actions; there
        // is no reaction section yet.
        assertEquals(asList("Mix", "Chlorine Strong Oxidizer", "Add chemical", "Add water"),
                rows(list((ChemReactActivity) app.current())));
    }

    @Test
    public void mixGrowsByWaterChemicalsAndGroupsAndShrinksOnLongPress() throws Exception
    {
        ChemReactActivity activity = open(mixOf(1));
        // Substance 2 goes into the viewing history so that the Chemicals tab has it to offer.
        WiserApplication.getMediator(activity).getSubstanceHistory(activity).addSubstance(activity, Substance.retrieve(2));

        click(list(activity), "Add water");
        // With water added, the Add water row is gone and a Reaction section reports none.
        assertEquals(asList("Mix", "Chlorine Strong Oxidizer", "Water and Aqueous Solutions", "Add chemical",
                "Reaction", "No reaction expected"), rows(list(activity)));

        // Chemicals tab: the history (less what is mixed), then pick one
        click(list(activity), "Add chemical");
        ViewPager pager = current(activity).getView().findViewById(R.id.pager);
        ChemReactSearchPagerAdapter tabs = (ChemReactSearchPagerAdapter) pager.getAdapter();
        ListView chemicals = ((ListFragment) tabs.getFragmentAt(0)).getListView();
        assertEquals("Recently viewed chemicals", rows(chemicals).get(0));
        assertFalse(rows(chemicals).toString().contains("Chlorine"));
        click(chemicals, "Ammonia");
        // Adding ammonia shows the hazard and gas counts in the row labels.
        assertTrue(rows(list(activity)).containsAll(asList("Ammonia, anhydrous", "Hazards 2", "Gases 1")));

        // Groups tab, filtered by the typed text
        click(list(activity), "Add chemical");
        pager = current(activity).getView().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        ChemReactSearchFragment search = (ChemReactSearchFragment) current(activity);
        // The query goes straight to the search fragment. The filtered list updates later, so the
        // test waits until the rows match.
        search.onQueryTextChange("acid");
        ListView groups = ((ListFragment) ((ChemReactSearchPagerAdapter) pager.getAdapter()).getFragmentAt(1)).getListView();
        waitUntil(() -> rows(groups).equals(asList("Acids, Strong")));
        click(groups, "Acids, Strong");
        assertTrue(rows(list(activity)).containsAll(asList("Acids, Strong", "Hazards 2", "Gases 2")));

        // A long press removes an item, but not the substance the mix started from
        MixFragment mix = (MixFragment) current(activity);
        assertEquals(0, contextMenuSize(mix, position(list(activity), "Chlorine")));
        assertEquals(1, contextMenuSize(mix, position(list(activity), "Acids")));
        mix.onContextItemSelected(contextItem(R.id.removeMixable, position(list(activity), "Acids")));
        assertFalse(rows(list(activity)).contains("Acids, Strong"));
        // Removing the acid group drops the gas count back to 1 while two hazards remain.
        assertTrue(rows(list(activity)).containsAll(asList("Hazards 2", "Gases 1")));
    }

    /** Turning the device on the gas list starts the mix again, and Up from it leaves the screen. */
    @Test
    public void hazardAndGasListsOpenTheReactionDetails()
    {
        ActivityController<ChemReactActivity> controller = Robolectric.buildActivity(ChemReactActivity.class, mixOf(1)).setup();
        ChemReactActivity activity = controller.get();
        idle();
        // addMixable on the activity adds the second substance without going through the search
        // screens.
        activity.addMixable(Substance.retrieve(2));
        idle();

        click(list(activity), "Hazards");
        // Chlorine with ammonia gives these two hazards, in this order.
        assertEquals(asList("Heat generation", "Toxic gas generation"), rows(list(activity)));
        click(list(activity), "Toxic gas generation");
        String page = shadowOf((WebView) current(activity).getView().findViewById(R.id.reactionWebView))
                .getLastLoadDataWithBaseURL().data;
        // The detail page names the reacting group pair and the substance pair, and shows the
        // hazard image and text, the gas produced and its description.
        for (String part : asList("Oxidizing Agents, Strong + Bases", "Chlorine + Ammonia, anhydrous",
                "images/react_toxic.png", "Toxic gas may be released.", "Chloramine", "Chloramines form when"))
        {
            assertTrue(part, page.contains(part));
        }

        // Two Up presses go from the detail page back to the hazard list and then to the mix.
        activity.onSupportNavigateUp();
        activity.onSupportNavigateUp();
        idle();
        click(list(activity), "Gases");
        assertEquals(asList("Chloramine"), rows(list(activity)));
        click(list(activity), "Chloramine");
        assertTrue(current(activity) instanceof DetailedReactionFragment);

        // One Up from the gas detail returns to the gas list, where recreate then rebuilds the
        // activity as on a device turn.
        activity.onSupportNavigateUp();
        idle();
        activity = controller.recreate().get();
        idle();
        // After recreation, only the starting substance is in the mix; the ammonia added earlier
        // is gone.
        assertEquals(asList("Mix", "Chlorine Strong Oxidizer", "Add chemical", "Add water"), rows(list(activity)));
        activity.onSupportNavigateUp();
        idle();
        // Up from the rebuilt mix finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedLinkRebuildsTheMixAndAnUnknownIdShowsTheLinkError()
    {
        ChemReactActivity activity = open(mixOf(1));
        activity.addMixable(Substance.retrieve(4));
        click(list(activity), "Add water");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Uri uri = Uri.parse(link);
        // The link lists added substances under subMix and groups under groupMix, with water
        // appearing as 100. Substance 1 is not listed, because it comes from the intent.
        assertEquals("4", uri.getQueryParameter("subMix"));
        assertEquals("100", uri.getQueryParameter("groupMix"));

        // The reopened activity adds the link's items to the starting substance, so the sodium and
        // water rows and the counts come back.
        ChemReactActivity reopened = open(mixOf(1).setData(uri));
        assertTrue(rows(list(reopened)).containsAll(asList("Sodium Water-Reactive", "Water and Aqueous Solutions",
                "Hazards 3", "Gases 1")));

        // clearQuery also drops groupMix, leaving only the unknown substance id 999, and the
        // activity answers with an alert carrying the invalid-link message.
        open(mixOf(1).setData(uri.buildUpon().clearQuery().appendQueryParameter("subMix", "999").build()));
        assertEquals(app.getString(R.string.substance_mix_invalid_log),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static int contextMenuSize(MixFragment mix, int position)
    {
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu();
        // A dynamic proxy presents the RoboMenu as a ContextMenu by passing each call on to it, so
        // menu.size() counts the items that onCreateContextMenu adds.
        ContextMenu contextMenu = (ContextMenu) java.lang.reflect.Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] {ContextMenu.class}, (proxy, method, args) -> method.invoke(menu, args));
        // AdapterContextMenuInfo carries the row position, as a long press on that row would.
        mix.onCreateContextMenu(contextMenu, mix.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        return menu.size();
    }
}
