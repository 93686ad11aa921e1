/*
 * Starts the link dispatcher with VIEW intents and checks which screen each link ends on. Before
 * each test a profile preference is stored; then each link goes through the dispatcher activity,
 * and the resulting screen class, title or texts are compared. The share test closes the loop: the
 * link taken from the share chooser is opened again and must reach the same substance. The error
 * cases check both the screen the dispatcher falls back to and the message shown there.
 */
package gov.nih.nlm.wiser.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.Home;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve.BleveActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer.MultiGuidePageViewer;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied.IedActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.SearchMaterialActivity;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SearchSubstanceActivity;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceDataActivity;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceMenuActivity;
import gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.WiserReferenceViewer;
import gov.nih.nlm.wiser.referenceEngine.guiLayer.ReferenceEngineActivity;

/** App links open their screens from a cold start, and shared screens build links that reopen them. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest
{
    /**
     * The application context, used to build intents and to read preferences and strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void chooseProfile()
    {
        // commit writes the flag synchronously, so it is stored before any screen in the test
        // reads preferences.
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("profileManuallySet", true).commit();
    }

    private AppDriver open(String link)
    {
        // setClass targets the dispatcher directly; the link's action and parameters decide where
        // it forwards.
        return AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(context, WiserLinkDispatcherActivity.class));
    }

    private static void assertScreen(Class<? extends Activity> expected, AppDriver app)
    {
        // Compares exact classes, so a subclass of the expected screen fails the check.
        assertEquals(expected, app.current().getClass());
    }

    @Test
    public void substanceLinkOpensItsMenuAndItsShareReopensIt()
    {
        AppDriver app = open("https://links.example.org/substance?substanceId=1");
        assertScreen(SubstanceMenuActivity.class, app);
        assertEquals("Chlorine", app.current().getTitle().toString());

        app.tap("Share");
        // Share opens a chooser whose wrapped intent in EXTRA_INTENT carries the link as
        // EXTRA_TEXT; startsWith allows the link to carry more parameters after the id.
        Intent chooser = app.externalIntents().get(0);
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://links.example.org/substance?substanceId=1"));
        // Reopening the shared link through the dispatcher must reach the same substance title.
        assertEquals("Chlorine", open(link).current().getTitle().toString());
    }

    @Test
    public void substanceLinkWithCategoryOpensTheDataPage()
    {
        // Adding catId moves the target from the substance menu to the data page.
        assertScreen(SubstanceDataActivity.class, open("https://links.example.org/substance?substanceId=1&catId=1"));
    }

    @Test
    public void eachActionOpensItsScreen()
    {
        // A guide number and a material name with a UN number both open the guide viewer; ref, ied
        // and bleve links open their own screens, and the threat name carries a percent-encoded
        // space.
        assertScreen(MultiGuidePageViewer.class, open("https://links.example.org/guide?number=124"));
        assertScreen(MultiGuidePageViewer.class, open("https://links.example.org/material?materialName=Chlorine&materialUn=1017"));
        assertScreen(WiserReferenceViewer.class, open("https://links.example.org/ref?topic=rt1"));
        assertScreen(IedActivity.class, open("https://links.example.org/ied?threat=Pipe%20Bomb"));
        assertScreen(BleveActivity.class, open("https://links.example.org/bleve?capacity=100"));
    }

    @Test
    public void referenceEngineLinkBuildsTheDatabaseFirst()
    {
        // There is no TestDb.ready here: per the test's name, the activity builds its database
        // itself, and Decontamination Basics in its texts shows the topic loaded.
        AppDriver app = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("refEngine://ref?topicType=reference&topic=Emergency Care"))
                                            .setClass(context, ReferenceEngineActivity.class));
        assertScreen(ReferenceEngineActivity.class, app);
        assertTrue(app.texts().contains("Decontamination Basics"));
    }

    @Test
    public void actionsWithoutParametersOpenTheirSearchOrList()
    {
        // Without parameters, substance and material links open their searches, while bleve and
        // ied open the same screens as with parameters.
        assertScreen(SearchSubstanceActivity.class, open("https://links.example.org/substance"));
        assertScreen(SearchMaterialActivity.class, open("https://links.example.org/material"));
        assertScreen(BleveActivity.class, open("https://links.example.org/bleve"));
        assertScreen(IedActivity.class, open("https://links.example.org/ied"));
    }

    @Test
    public void aMaterialWithSeveralTranslationsAsksWhichToOpen()
    {
        // The percent-encoded material name with UN 1114 matches several translations, so the
        // dispatcher stays on screen and offers a choice; tapping Benzol then opens the guide
        // viewer.
        AppDriver app = open("https://links.example.org/material?materialName=Benz%C3%A8ne&materialUn=1114");
        assertScreen(WiserLinkDispatcherActivity.class, app);
        app.tap("Benzol");
        assertScreen(MultiGuidePageViewer.class, app);
    }

    @Test
    public void badLinksGoHomeWithTheLinkError()
    {
        // An unknown action falls back to Home and shows the general link error in an alert.
        AppDriver app = open("https://links.example.org/nothing?id=1");
        assertScreen(Home.class, app);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.general_link_error), shadowOf(error).getMessage().toString());

        // A substance link with id 999 goes to the substance search instead, with the parse issue
        // text shown on screen rather than in an alert.
        app = open("https://links.example.org/substance?substanceId=999");
        assertScreen(SearchSubstanceActivity.class, app);
        assertTrue(app.texts().contains(context.getString(R.string.substance_id_parse_issue_display)));
    }
}
