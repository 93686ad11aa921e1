/*
 * Covers ERG material search three ways. The first runs a search with the text "s" through the
 * mediator; the second opens the empty search screen and types into it; the third uses the app's
 * known-substance search. Each one reads the listed rows by their text and checks what a tap
 * opens. A tap on a material opens MultiGuidePageViewer with the guide numbers in its intent.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.utility.dataAccess.data.UfLocale;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgRoute;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer.MultiGuidePageViewer;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SearchSubstanceActivity;

/** The ERG material search, opened through the mediator as a material link does. */
@RunWith(RobolectricTestRunner.class)
public class SearchMaterialTest
{
    /** Identifiers starting with the text come first, then those containing it; a tap opens the guide page. */
    @Test
    public void startsWithBeforeContainsThenGuidePage() throws Exception
    {
        AppDriver app = ErgRoute.open((mediator, context) -> mediator.search(context, "s", null));
        List<String> texts = app.texts();
        int sarin = texts.indexOf("Sarin (when used as a weapon)");
        // Sarin and Sodium both start with "s" and appear in alphabetical order. "Ammonia,
        // anhydrous" only contains an "s", so it must come after them. sarin >= 0 stops the check
        // from passing when Sarin is missing.
        assertTrue(texts.toString(), sarin >= 0 && sarin < texts.indexOf("Sodium")
                && texts.indexOf("Sodium") < texts.indexOf("Ammonia, anhydrous") && texts.contains("Guide 138"));

        app.tap("Sodium");
        assertTrue(app.current() instanceof MultiGuidePageViewer);
        // Tapping a material opens the pager with a list holding just that material's guide
        // number.
        assertEquals(List.of(138), app.current().getIntent().getIntegerArrayListExtra(MultiGuidePageViewer.getGUIDE_NUMBERS_PARAM()));
    }

    /** No match shows the help overlay; the menu opens the ERG user guide. */
    @Test
    public void noMatchShowsHelpAndMenuOpensUserGuide() throws Exception
    {
        // "zzz" matches no material, so the help overlay is visible and shows its hint text.
        AppDriver app = ErgRoute.open((mediator, context) -> mediator.showSearch(context, null)).type("zzz");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.overlay).getVisibility());
        assertTrue(app.texts().contains("Type a material name or a 4-digit UN number to find its guide."));

        // A 4-digit UN number is matched too: 1017 lists Chlorine, as the hint promises.
        app.type("1017");
        assertTrue(app.texts().contains("Chlorine"));
        app.menu().tap("User guide");
        assertEquals("erg_user_guide.html", app.current().getIntent().getStringExtra("ExtraFileName"));
    }

    /** In the known-substance search, an ERG material row opens its guide page and enters the history. */
    @Test
    public void knownSubstanceSearchOpensMaterialGuide() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        TestDb.ready(context);
        // "chlor" lists chlorine's ERG row, and tapping its "Guide 124" entry opens the guide
        // pager.
        AppDriver app = AppDriver.start(new Intent(context, SearchSubstanceActivity.class)).type("chlor").tap("Guide 124");
        assertEquals(List.of(124), app.current().getIntent().getIntegerArrayListExtra(MultiGuidePageViewer.getGUIDE_NUMBERS_PARAM()));
        // The tap from the other search also records the material: Chlorine becomes the first
        // entry of the ERG material history.
        assertEquals("Chlorine", UniversalApplication.getErgMediator(context).getMaterialHistory(context)
                .getMaterials(UfLocale.english).get(0).getName());
    }
}
