/*
 * Robolectric tests that drive the Help ID screens against the data TestDb prepares and check row
 * texts and the "N of M" result count after each step. Most tests start from the choice activity
 * built in setUp. They click "Help Identify", build HelpIdActivity by hand from the intent that
 * click recorded, and wait until the search fragment is ready before asserting. Helpers re-find
 * whatever fragment fills hiMainContent after each navigation, step back through up navigation,
 * and turn source-image coordinates into taps. Some tests recreate the activity while a dialog is
 * open, then check that the dialog still works on the new instance.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.contextItem;
import static gov.nih.nlm.wiser.ListUi.idle;
import static gov.nih.nlm.wiser.ListUi.latestDialog;
import static gov.nih.nlm.wiser.ListUi.position;
import static gov.nih.nlm.wiser.ListUi.rows;
import static gov.nih.nlm.wiser.ListUi.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import org.robolectric.RuntimeEnvironment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView;
import gov.nih.nlm.wiser.logic.SavedSearchManager;
import gov.nih.nlm.wiser.logic.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Help identify and saved searches as a person uses them, from the Help ID choice screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpIdTest
{
    /**
     * Built anew by setUp for each test; startHelpId clicks its list and reads the intent it
     * recorded.
     */
    private HelpIdChoiceActivity choice;

    @Before
    public void setUp() throws Exception
    {
        // Runs before the activity is built, so the screens read the prepared data; the tests'
        // expected rows and counts assume it.
        TestDb.ready(RuntimeEnvironment.getApplication());
        choice = Robolectric.buildActivity(HelpIdChoiceActivity.class).setup().get();
        // Lets queued work finish so the choice list is filled before a test clicks it.
        idle();
    }

    private ListView choices()
    {
        // The cast throws ClassCastException if the fragment with id helpIdChoiceFragment is not a
        // ListFragment.
        return ((ListFragment) choice.getSupportFragmentManager().findFragmentById(R.id.helpIdChoiceFragment)).getListView();
    }

    private ActivityController<HelpIdActivity> startHelpId() throws Exception
    {
        // Under Robolectric the click only records the intent, so the next line builds the
        // activity from getNextStartedActivity and runs it through setup.
        click(choices(), "Help Identify");
        ActivityController<HelpIdActivity> controller =
                Robolectric.buildActivity(HelpIdActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        // Returns only once the search fragment reports it is ready. The controller is returned so
        // tests can later recreate, pause or destroy the activity.
        waitUntil(() -> search(controller.get()).isReadyToUse());
        return controller;
    }

    private HelpIdActivity openHelpId() throws Exception
    {
        return startHelpId().get();
    }

    static SearchFragment search(HelpIdActivity activity)
    {
        // Looked up by SEARCH_FRAGMENT_TAG, not by container. Tests read and change the search
        // through it: results, categories, hidden substances, saves.
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(HelpIdActivity.SEARCH_FRAGMENT_TAG);
    }

    private static Fragment current(HelpIdActivity activity)
    {
        // Holds a different fragment after each click or back step, so callers fetch it again
        // instead of keeping it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.hiMainContent);
    }

    private static ListView list(HelpIdActivity activity)
    {
        // Only works while the current screen is a ListFragment; otherwise the cast throws.
        return ((ListFragment) current(activity)).getListView();
    }

    private static String count(HelpIdActivity activity)
    {
        // Compared as a plain string such as "2 of 5", where the first number falls as choices
        // narrow the search.
        return ((TextView) activity.findViewById(R.id.hiResultCount)).getText().toString();
    }

    private static void back(HelpIdActivity activity)
    {
        // Up navigation stands in for back. The idle puts the previous screen in place before the
        // next lookup.
        activity.onSupportNavigateUp();
        idle();
    }

    /** Taps the image where the code's hit boxes put the given point of the source image. */
    private static void tap(TappableImageView image, int sourceWidth, int sourceX, int sourceY)
    {
        // Scales source pixels to drawable pixels, e.g. a drawable 1280 wide with sourceWidth 640
        // gives 2.0, so (391, 90) becomes (782, 180). transformCoordBitmapToTouch then maps that
        // into view coordinates.
        float toBitmap = image.getDrawable().getIntrinsicWidth() / (float) sourceWidth;
        PointF at = image.transformCoordBitmapToTouch(sourceX * toBitmap, sourceY * toBitmap);
        // One ACTION_UP event, down time 0 and meta state 0, goes straight to onSingleTapEvent.
        image.onSingleTapEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        idle();
    }

    private static AppDriver helpIdChoice()
    {
        // Goes through the launched app's own screens instead of building activities. "First
        // Responder" is tapped only when that text is shown.
        AppDriver app = AppDriver.launch();
        if (app.texts().contains("First Responder"))
        {
            app.tap("First Responder");
        }
        return app.tap("Help Identify Substance");
    }

    @Test
    public void progressShowsTheFiveWaysAndTheRemainingCount() throws Exception
    {
        AppDriver app = helpIdChoice().tap("Help Identify");
        HelpIdActivity activity = (HelpIdActivity) app.current();
        waitUntil(() -> search(activity).isReadyToUse());
        // Before any choice, each of the five ways shows 0 or "none" and no substance is excluded.
        assertEquals(asList("Properties 0", "Symptoms 0", "Categories 0", "NFPA Diamond none", "Transport Image none"),
                rows(list(activity)));
        assertEquals("5 of 5", count(activity));
    }

    @Test
    public void chemmIstOpensThatTool()
    {
        // Checks the started screen by class name only.
        assertEquals("gov.nih.nlm.wiser.guiLayer.tools.chemmist.ChemmistTool",
                helpIdChoice().tap("CHEMM-IST").current().getClass().getName());
    }

    @Test
    public void propertiesNarrowByToggledValuesWithProjectedCounts() throws Exception
    {
        HelpIdActivity activity = openHelpId();
        click(list(activity), "Properties");
        assertEquals(asList("Color", "Odor", "Physical State"), rows(list(activity)));
        click(list(activity), "Odor");
        // Each value shows how many substances would remain if it were picked.
        assertEquals(asList("Odorless 2", "Pungent 2", "Sweet 1"), rows(list(activity)));
        click(list(activity), "Pungent");
        // Once Pungent is picked, its row drops the count and the others show 0: no substance is
        // both Pungent and Odorless or Sweet. The total falls to Pungent's projected 2.
        assertEquals(asList("Odorless 0", "Pungent", "Sweet 0"), rows(list(activity)));
        assertEquals("2 of 5", count(activity));
        // Clicking a picked value again unpicks it, so the count returns to 5 of 5.
        click(list(activity), "Pungent");
        assertEquals("5 of 5", count(activity));
        click(list(activity), "Sweet");
        // Sweet stays picked. After the first back the Odor row shows it, and after the second the
        // Properties row counts one picked value.
        back(activity);
        assertEquals("Odor Sweet", rows(list(activity)).get(1));
        back(activity);
        assertEquals("Properties 1", rows(list(activity)).get(0));
    }

    @Test
    public void symptomsFromTheBodyImageOrTheList() throws Exception
    {
        HelpIdActivity activity = openHelpId();
        click(list(activity), "Symptoms");
        TappableImageView body = current(activity).getView().findViewById(R.id.symptomBodyImg);
        // Point (391, 90) of the 640-wide body image falls in the region titled "Eyes", which
        // opens that region's symptom list.
        tap(body, 640, 391, 90);
        assertEquals("Eyes", activity.getTitle().toString());
        assertEquals(asList("Burning eyes 3", "Pinpoint pupils 3", "Tearing 4"), rows(list(activity)));
        click(list(activity), "Tearing");
        assertEquals("4 of 5", count(activity));

        back(activity);
        // After back the body screen is a ListFragment too, so a region can also be picked by
        // name.
        click(list(activity), "Skin");
        assertEquals(asList("Burns 4", "Sweating 2"), rows(list(activity)));
    }

    @Test
    public void categoriesDrillIntoParentsAndToggleLeaves() throws Exception
    {
        HelpIdActivity activity = openHelpId();
        click(list(activity), "Categories");
        click(list(activity), "Chemical Category");
        // A parent such as Gases shows no count and opens its children; leaves show projected
        // counts.
        assertEquals(asList("Flammable liquids 1", "Gases", "Nerve agents 1", "Reactive metals 1"), rows(list(activity)));
        click(list(activity), "Gases");
        assertEquals(asList("Corrosive gases 2", "Toxic gases 2"), rows(list(activity)));
        click(list(activity), "Toxic gases");
        assertEquals("2 of 5", count(activity));
        // Picking the leaf adds exactly one category to the search.
        assertEquals(1, search(activity).getCategories().size());
    }

    @Test
    public void nfpaCellTakesALevelAndClearResetsAllFour() throws Exception
    {
        ActivityController<HelpIdActivity> controller = startHelpId();
        click(list(controller.get()), "NFPA");
        // Point (194, 375) of the 740-wide diamond opens the level dialog for the cell checked
        // below as the health hazard.
        tap(current(controller.get()).getView().findViewById(R.id.nfpaFullImg), 740, 194, 375);
        // the device turns while the dialog is open
        HelpIdActivity activity = controller.recreate().get();
        // The old fragment and views are gone after recreate, so the diamond and the dialog are
        // looked up on the new instance.
        idle();
        NfpaImageView diamond = current(activity).getView().findViewById(R.id.nfpaFullImg);
        AlertDialog dialog = latestDialog();
        assertEquals(asList("No hazard selected", "0 - No hazard", "1 - Slight", "2 - Moderate", "3 - Serious", "4 - Severe"),
                rows(dialog.getListView()));
        click(dialog.getListView(), "3 - Serious");
        // The level takes effect with the positive button: health 3 leaves 3 of 5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, diamond.getNfpaInfo().getHealthHazard().getValue());
        assertEquals("3 of 5", count(activity));

        tap(diamond, 740, 376, 180);
        // This second cell, at (376, 180), changes the count to 1 of 5 from the list click alone,
        // without a positive button.
        click(((AlertDialog) latestDialog()).getListView(), "4 - Severe");
        assertEquals("1 of 5", count(activity));

        // Clear from the NFPA screen's menu resets the cells; two of them are checked for null and
        // the count is back to 5 of 5.
        current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.clear));
        assertNull(diamond.getNfpaInfo().getHealthHazard());
        assertNull(diamond.getNfpaInfo().getFlammabilityHazard());
        assertEquals("5 of 5", count(activity));
    }

    @Test
    public void transportImagePickedFromTabsAndCleared() throws Exception
    {
        HelpIdActivity activity = openHelpId();
        click(list(activity), "Transport");
        View transport = current(activity).getView();
        // With no image picked, only the noTextView message is visible.
        assertEquals(View.VISIBLE, transport.findViewById(R.id.noTextView).getVisibility());
        transport.findViewById(R.id.selectButton).performClick();
        idle();

        // Picking shows three action-bar tabs; the second is "Rail Car".
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertEquals("Rail Car", activity.getSupportActionBar().getTabAt(1).getText().toString());
        ListView placards = null;
        // Pages are searched among child fragments, not by tab, and the one whose list has four
        // rows is taken. If none matches, placards stays null and rows() is handed null.
        for (Fragment page : current(activity).getChildFragmentManager().getFragments())
        {
            if (page instanceof TransportImageFragment && rows(((ListFragment) page).getListView()).size() == 4)
            {
                placards = ((ListFragment) page).getListView();
            }
        }
        assertEquals(asList("1017 Poison gas placard", "1005 Non-flammable gas placard",
                "1428 Dangerous when wet placard", "1114 Flammable liquid placard"), rows(placards));
        click(placards, "1005");

        // Re-read after the pick, because the transport screen now shows the chosen image.
        transport = current(activity).getView();
        assertEquals(View.VISIBLE, transport.findViewById(R.id.transportImg).getVisibility());
        assertEquals("2 of 5", count(activity));
        transport.findViewById(R.id.clearButton).performClick();
        // Clearing shows the message again and drops the transport filter, so the count is back to
        // 5 of 5.
        assertEquals(View.VISIBLE, transport.findViewById(R.id.noTextView).getVisibility());
        assertEquals("5 of 5", count(activity));
    }

    @Test
    public void resultsFilterOpenHideShowAndGroup() throws Exception
    {
        ActivityController<HelpIdActivity> controller = startHelpId();
        HelpIdActivity activity = controller.get();
        // The showResults item puts a ResultsListFragment in the main content, listing every
        // remaining substance by name.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.showResults));
        idle();
        ResultsListFragment results = (ResultsListFragment) current(activity);
        assertEquals(asList("Ammonia, anhydrous", "Benzene", "Chlorine", "Sarin", "Sodium"), rows(list(activity)));

        // "sod" still matches "Sodium", so the filter ignores case. waitUntil is needed because
        // the list updates after the call returns.
        results.onQueryTextChange("sod");
        waitUntil(() -> rows(list(activity)).equals(asList("Sodium")));
        results.onQueryTextChange("");
        waitUntil(() -> rows(list(activity)).size() == 5);

        click(list(activity), "Benzene");
        assertEquals("gov.nih.nlm.wiser.guiLayer.substance.SubstanceMenuActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Hiding through the context menu removes the row and lowers the count, so hidden
        // substances are not counted as remaining.
        results.onContextItemSelected(contextItem(R.id.removeResult, position(list(activity), "Benzene")));
        assertFalse(rows(list(activity)).contains("Benzene"));
        assertEquals("4 of 5", count(activity));
        results.onOptionsItemSelected(new RoboMenuItem(R.id.showRemoved));
        AlertDialog removed = latestDialog();
        // The hidden-substances dialog lists Benzene; ticking it and confirming brings it back.
        click(removed.getListView(), "Benzene");
        removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 of 5", count(activity));

        results.onOptionsItemSelected(new RoboMenuItem(R.id.groupResults));
        // The grouping screen is built by hand from the intent the menu item recorded.
        GroupResultsActivity group = Robolectric.buildActivity(GroupResultsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        ListView groupList = ((ListFragment) group.getSupportFragmentManager().findFragmentById(R.id.groupMainContent)).getListView();
        assertEquals(asList("None", "Property", "Symptom", "Category", "NFPA", "Transport Image"), rows(groupList));
        click(groupList, "Property");
        // Choosing Property swaps the fragment in groupMainContent, so the list is fetched again
        // before Odor is clicked.
        groupList = ((ListFragment) group.getSupportFragmentManager().findFragmentById(R.id.groupMainContent)).getListView();
        click(groupList, "Odor");
        assertTrue(group.isFinishing());
        // Cycling the Help ID activity through pause, stop, start and resume matches a return from
        // the finished grouping screen. The results then show each Odor value as a header followed
        // by its substances: Odorless with Sarin and Sodium, Pungent with Ammonia and Chlorine,
        // Sweet with Benzene.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(asList("Odorless", "Sarin", "Sodium", "Pungent", "Ammonia, anhydrous", "Chlorine", "Sweet", "Benzene"),
                rows(list(activity)));

        // the device turns while the hidden substances are listed
        results.onContextItemSelected(contextItem(R.id.removeResult, position(list(activity), "Sarin")));
        // Sarin is hidden and the hidden list opened before recreate, so the dialog found after
        // the turn must still restore it on the new instance.
        results.onOptionsItemSelected(new RoboMenuItem(R.id.showRemoved));
        HelpIdActivity turned = controller.recreate().get();
        idle();
        removed = latestDialog();
        click(removed.getListView(), "Sarin");
        removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 of 5", count(turned));
    }

    @Test
    public void newSearchAfterConfirmationResetsEverything() throws Exception
    {
        HelpIdActivity activity = openHelpId();
        // Hides the first result directly through the search fragment, so the reset check below
        // covers hidden substances too.
        search(activity).hideSubstance(search(activity).getResults().get(0));
        click(list(activity), "Properties");
        click(list(activity), "Odor");
        click(list(activity), "Sweet");
        back(activity);
        back(activity);
        current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.newSearch));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Properties 0", rows(list(activity)).get(0));
        assertTrue(search(activity).getHiddenSubstances().isEmpty());
        assertEquals("5 of 5", count(activity));
    }

    @Test
    public void savedSearchesSaveOverwriteRestoreDeleteAndResume() throws Exception
    {
        ActivityController<HelpIdActivity> controller = startHelpId();
        HelpIdActivity activity = controller.get();
        SearchFragment search = search(activity);
        // Adds Pungent straight to the search. get() throws NoSuchElementException if subject 1
        // has no value with that name.
        search.addPropertyValue(SearchValue.findBySubject(1).stream()
                .filter(v -> v.getSearchValueName().equals("Pungent")).findFirst().get());

        // an empty name cannot be saved
        AlertDialog save = saveDialog(activity);
        // The positive button stays disabled while the name is empty, and the dialog reports the 2
        // substances that remain.
        assertFalse(save.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals("2 chemicals remain", ((TextView) save.findViewById(R.id.savedChemicalsText)).getText().toString());
        ((EditText) save.findViewById(R.id.savedSearchName)).setText("Pungent");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A new SavedSearchManager is made for each check, so the count is read back from storage.
        assertEquals(1, new SavedSearchManager(activity).getSavedSearches().size());

        // the same name asks before it replaces
        save = saveDialog(activity);
        ((EditText) save.findViewById(R.id.savedSearchName)).setText("Pungent");
        // A name already in use opens a confirmation instead of saving. Confirming replaces the
        // search, so there is still 1.
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog replace = latestDialog();
        assertEquals("A saved search has this name. Replace it?",
                ((TextView) replace.findViewById(android.R.id.message)).getText().toString());
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, new SavedSearchManager(activity).getSavedSearches().size());

        // at most 20
        SavedSearchManager manager = new SavedSearchManager(activity);
        // Runs for i = 1 to MAX_SEARCHES - 1, adding 19 when the limit is 20. With "Pungent" that
        // fills the store to the limit, as the assertion on 20 below expects.
        for (int i = 1; i < SavedSearchManager.MAX_SEARCHES; i++)
        {
            SavedSearch other = search.captureSave();
            other.setName("Other " + i);
            manager.save(activity, other);
        }
        save = saveDialog(activity);
        ((EditText) save.findViewById(R.id.savedSearchName)).setText("One more");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A save past the limit shows this message and stores nothing.
        assertEquals("At most 20 searches can be saved. Delete one first.",
                ((TextView) ((AlertDialog) latestDialog()).findViewById(android.R.id.message)).getText().toString());
        assertEquals(20, new SavedSearchManager(activity).getSavedSearches().size());

        // the list: delete one, restore another
        current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.savedSearches));
        // The list is started for a result; its intent is kept to build the activity and to pass
        // the result back later.
        Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SavedSearchActivity saved = Robolectric.buildActivity(SavedSearchActivity.class, listIntent).setup().get();
        idle();
        SavedSearchFragment savedList = (SavedSearchFragment) saved.getSupportFragmentManager().findFragmentById(R.id.savedSearchFragment);
        // The last of the 20 rows is "Pungent": the name comes first and the remaining count last.
        assertTrue(rows(savedList.getListView()).get(19).startsWith("Pungent"));
        assertTrue(rows(savedList.getListView()).get(19).endsWith("2 chemicals"));
        savedList.onContextItemSelected(contextItem(R.id.deleteSearch, 0));
        assertEquals(19, rows(savedList.getListView()).size());
        // The search is reset first, so that restoring visibly brings back 2 of 5.
        search.reset();
        savedList.onContextItemSelected(contextItem(R.id.restoreSearch, position(savedList.getListView(), "Pungent")));
        assertTrue(saved.isFinishing());
        // Restoring finishes the list activity. Its result code and intent are handed to the Help
        // ID activity by hand through receiveResult.
        shadowOf(activity).receiveResult(listIntent, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals("2 of 5", count(activity));

        // leaving and coming back resumes the last search
        controller.pause().stop().destroy();
        // After destroy, opening Help ID again brings back the last search, with Pungent still
        // picked.
        HelpIdActivity again = openHelpId();
        assertEquals("2 of 5", count(again));
        assertEquals("Properties 1", rows(list(again)).get(0));

        // a state left before the searchable types were counted starts a fresh search
        SavedSearchManager.getPrefs(again).edit().putString("LastHelpIdState", "{\"numSearchable\":0}").commit();
        assertEquals("5 of 5", count(openHelpId()));
    }

    private static AlertDialog saveDialog(HelpIdActivity activity)
    {
        // Picks the saveSearch item from the current screen's menu and returns the dialog it
        // opens.
        current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.saveSearch));
        return latestDialog();
    }
}
