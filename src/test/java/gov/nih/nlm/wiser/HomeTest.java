/*
 * Checks the app's start and Home screen by driving it through AppDriver as a user would: launch,
 * tap by visible text, open the overflow menu and press back. After each step the tests check
 * which activity is on top, what text it shows, or state kept in the database and the mediators.
 * Every test except the first-start one goes through startWithProfile, so it begins on Home after
 * a profile is picked from the welcome screen.
 */
package gov.nih.nlm.wiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.guiLayer.settings.WiserSettingsActivity;
import gov.nih.nlm.wiser.guiLayer.substance.AboutActivity;

/** The start, the profiles, About and Settings, driven from Home as a person would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class HomeTest
{
    /**
     * Application context for the database helper and both mediators, so the tests can read the
     * state that the screens changed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app and picks the first profile on the welcome screen. */
    private static AppDriver startWithProfile()
    {
        // Tapping a profile row leaves the welcome screen for Home, as the first test checks with
        // "EMS".
        return AppDriver.launch().tap("First Responder");
    }

    @Test
    public void firstStartBuildsTheDatabaseWelcomesAndShowsHome()
    {
        AppDriver app = AppDriver.launch();
        // Right after launch, the latest dialog must be a progress dialog and the welcome
        // (profile) screen must be on top.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(app.current() instanceof ProfileActivity);

        app.tap("EMS");
        assertTrue(app.current() instanceof Home);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("What's New", "Profile Tools", "Radiation Dose Estimator",
                "CHEMM-IST", "Explore", "Known Substance", "Substance Categories", "Help Identify Substance",
                "CHEMM Tools", "Tools", "About this app")));

        // prepareForUse has to run before getInstance. VALID means the database built during
        // launch is already usable, with no wait for a rebuild.
        DatabaseHelper.prepareForUse(context);
        assertEquals(DatabaseHelper.DbInitStatus.VALID, DatabaseHelper.getInstance().initDatabase(app.current()));
    }

    @Test
    public void welcomeComesBackUntilAProfileIsChosen()
    {
        AppDriver app = AppDriver.launch();
        android.app.Activity welcome = app.current();
        // Back on the welcome screen, with no profile chosen, must bring up a new ProfileActivity
        // rather than leave the app. The identity check tells it apart from the first one.
        app.back();
        assertTrue(app.current() instanceof ProfileActivity);
        assertTrue(app.current() != welcome);
    }

    @Test
    public void menuProfileChangesHomesTools()
    {
        AppDriver app = startWithProfile();
        // The First Responder Home has no converter. Switching to Hospital Provider through the
        // menu adds it and drops CHEMM-IST, so Home's tools follow the chosen profile.
        assertFalse(app.texts().contains("Radiation Unit Converter"));
        app.menu().tap("Profile").tap("Hospital Provider");
        assertTrue(app.current() instanceof Home);
        assertTrue(app.texts().contains("Radiation Unit Converter"));
        assertFalse(app.texts().contains("CHEMM-IST"));
    }

    @Test
    public void aboutShowsAppAndDatabaseVersions()
    {
        AppDriver app = startWithProfile().tap("About this app");
        assertTrue(app.current() instanceof AboutActivity);
        // The About page is HTML given to the web view. The shadow keeps the last
        // loadDataWithBaseURL call, so the version text is read from there.
        String html = shadowOf((WebView) app.current().findViewById(R.id.aboutWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>App version: 6.2.7</p><p>Database version: 6.2.7.2</p>"));

        // Back returns to Home, and the overflow menu's About item must open the same screen.
        app.back().menu().tap("About");
        assertTrue(app.current() instanceof AboutActivity);
    }

    @Test
    public void settingsUnitsPersistForBothMediators()
    {
        AppDriver app = startWithProfile().menu().tap("Settings").tap("Metric");
        // A single Metric tap must change the unit system in both the app mediator and the ERG
        // mediator.
        assertEquals(UnitSystem.Metric, UniversalApplication.getMediator(context).getSettings(context).getUnitSystem());
        assertEquals(UnitSystem.Metric, UniversalApplication.getErgMediator(context).getSettings(context).getUnitSystem());
        app.back().menu().tap("Settings");
        // Reopening Settings checks that the saved choice is shown. Only rows currently laid out
        // as children of the list are examined.
        RecyclerView list = ListUi.find(app.current().getWindow().getDecorView(), RecyclerView.class);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            RadioButton radio = list.getChildAt(i).findViewById(R.id.radio_button);
            if (radio != null && radio.isChecked())
            {
                checked.add(ListUi.text(list.getChildAt(i)).trim());
            }
        }
        // Exactly one radio button may be checked, the Metric row's.
        assertEquals(List.of("Metric (meters, kilometers)"), checked);
    }

    @Test
    public void settingsClearHistoryAfterConfirmationAndLanguage()
    {
        AppDriver app = startWithProfile();
        // Substance 1 is put into history so that clearing has something to remove.
        WiserApplication.getMediator(app.current()).getSubstanceHistory(app.current())
                   .addSubstance(app.current(), gov.nih.nlm.wiser.dataAccess.data.Substance.retrieve(1));
        // Cancel in the confirmation must leave the history as it is. Only Clear empties it.
        app.menu().tap("Settings").tap("Clear history").tap("Cancel");
        assertFalse(WiserApplication.getMediator(app.current()).getSubstanceHistory(app.current()).getSubstanceList().isEmpty());
        app.tap("Clear history").tap("Clear");
        assertTrue(WiserApplication.getMediator(app.current()).getSubstanceHistory(app.current()).getSubstanceList().isEmpty());

        app.tap("Change language");
        // Change language sends an intent to the system locale settings, and the settings screen
        // stays on top.
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, app.externalIntents().get(0).getAction());
        assertTrue(app.current() instanceof WiserSettingsActivity);
    }
}
