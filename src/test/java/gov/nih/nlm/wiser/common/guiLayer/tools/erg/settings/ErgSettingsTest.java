/*
 * Seeds a material in the history, a map location and turned-off help overlays, then opens ERG
 * Settings from the tools list and works each row. The unit choice is read back from the ERG
 * settings, and Clear history empties both histories. The language row sends the system locale
 * settings intent, and the help-tips row writes the showOverlays preference. Rows that raise a
 * confirmation dialog go through confirm, which presses the positive button.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gov.nih.nlm.utility.dataAccess.data.UfLocale;
import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.MapLocation;
import gov.nih.nlm.wiser.guiLayer.tools.ToolsActivity;

/** The ERG settings, opened from their row in the tools list (on a screen tall enough to show it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ErgSettingsTest
{
    /** Units, clearing the histories, the system language settings and showing the help again. */
    @Test
    public void unitsHistoryLanguageAndHelp() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        TestDb.ready(context);
        ErgMediator erg = UniversalApplication.getErgMediator(context);
        erg.getMaterialHistory(context).addMaterial(context, ErgMaterial.Companion.retrieve(1));
        // The location goes into the app mediator's history, so clearing from the ERG screen must
        // reach beyond the ERG material history.
        UniversalApplication.getMediator(context).getLocationHistory(context).add(new MapLocation(27.1, -98.1, null));
        // Overlays start off, so the last step can show that confirming turns them back on.
        erg.getErgSettings(context).turnOffOverlays(context);

        AppDriver app = AppDriver.start(new Intent(context, ToolsActivity.class)).tap("ERG Tools").tap("ERG Settings");
        assertTrue(app.current() instanceof ErgSettingsActivity);
        app.tap("Metric (meters, kilometers)");
        assertEquals(UnitSystem.Metric, erg.getSettings(context).getUnitSystem());

        // tap returns the driver, which confirm needs for settle; the dialog itself is taken from
        // ShadowDialog.
        confirm(app.tap("Clear history"));
        assertTrue(erg.getMaterialHistory(context).getMaterials(UfLocale.english).isEmpty());
        assertTrue(UniversalApplication.getMediator(context).getLocationHistory(context).getLocations().isEmpty());

        app.tap("Change language");
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, app.externalIntents().get(0).getAction());

        confirm(app.tap("Show help tips again"));
        // The default is false when the key is missing, so this passes only if the preference was
        // written as true.
        assertTrue(context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("showOverlays", false));
    }

    /** Taps the dialog's positive button (its title holds the same word). */
    private static void confirm(AppDriver app)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }
}
