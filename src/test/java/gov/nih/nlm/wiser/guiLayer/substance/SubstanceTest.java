/*
 * Drives the app from Home through the known-substance search, the category lists, a substance's
 * menu and its data pages, the image gallery, online look-up and sharing. Each check reads the
 * visible texts, the HTML last loaded into the data web view through the Robolectric shadow, or
 * the intents the app sent out. The helpers chain together: home() launches the app, search()
 * opens the search and types, and menuOf() taps a result, so every test starts with
 * AppDriver.launch().
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.ListUi;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SubstanceMaterialLoader;

/** Known-substance search, categories, the substance menu and its pages, images, look-up and share. */
@RunWith(RobolectricTestRunner.class)
public class SubstanceTest
{
    /** Home; on the first start, after the database is built and a profile is chosen. */
    private static AppDriver home()
    {
        // If the profile picker is showing, its First Responder row is tapped, so later taps find
        // Home's rows whether or not this is the first start.
        AppDriver app = AppDriver.launch();
        return app.texts().contains("First Responder") ? app.tap("First Responder") : app;
    }

    private static AppDriver search(String text)
    {
        // Each call goes back through home(), so the search always starts from a new launch and
        // not from the previous screen.
        return home().tap("Known Substance").type(text);
    }

    /** Opens the substance's menu through the known-substance search. */
    private static AppDriver menuOf(String substance)
    {
        // The search text and the tapped row are the same string, so the substance's name must
        // appear as a result row of its own.
        return search(substance).tap(substance);
    }

    private static String page(AppDriver app)
    {
        // This assumes the current activity holds the substance data web view, so the caller must
        // have reached a data page first.
        WebView view = app.current().findViewById(R.id.substanceDataWebView);
        // Only HTML passed to loadDataWithBaseURL shows up here; the page must have been loaded
        // that way.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static String sharedText(AppDriver app)
    {
        List<Intent> intents = app.externalIntents();
        // The last outgoing intent is taken as the share chooser, so share must be the most recent
        // external action; with no intents, size() - 1 is -1 and get() throws.
        Intent chooser = intents.get(intents.size() - 1);
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared link is that
        // intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void searchListsSubstancesByAnyIdentifierThenErgMaterials() throws Exception
    {
        AppDriver app = search("chlor");
        List<String> texts = app.texts();
        // name match first, then the synonym with the name and its type, then the ERG materials
        int name = texts.indexOf("Chlorine");
        int synonym = texts.indexOf("Molecular chlorine");
        int erg = texts.indexOf("ERG materials");
        // The whole list is the failure message, so a wrong order shows what was listed; a missing
        // text gives -1, which fails the name check or the ordering.
        assertTrue(texts.toString(), 0 <= name && name < synonym && synonym < erg);
        // A synonym match takes three texts in a row: the matched synonym, the substance it names,
        // and the identifier type. For example, a synonym at index 4 fills indices 4 to 6.
        assertEquals(List.of("Molecular chlorine", "Chlorine", "Synonym"), texts.subList(synonym, synonym + 3));
        // Chlorine appears again after the ERG header because it is also listed there as an ERG
        // material.
        assertTrue(texts.subList(erg, texts.size()).contains("Chlorine"));

        // identifiers starting with the text come before those only containing it
        texts = app.type("an").texts();
        // "Ammonia" sorts before "Anthrax" alphabetically, but only Anthrax starts with "an", so
        // prefix matches must rank above contains-only matches.
        assertTrue(texts.toString(), texts.indexOf("Anthrax") < texts.indexOf("Ammonia, anhydrous"));
        // A CAS prefix, a UN/NA number and an STCC number each list the full identifier, the
        // substance and the label of the identifier type.
        assertTrue(app.type("7782-50").texts().containsAll(List.of("7782-50-5", "Chlorine", "CAS")));
        assertTrue(app.type("1017").texts().containsAll(List.of("1017", "UN/NA")));
        assertTrue(app.type("4920999").texts().containsAll(List.of("4920999", "STCC")));

        // the search runs in the loader's background load, not where the loader is made
        SubstanceMaterialLoader loader = new SubstanceMaterialLoader(app.current(), "chlor");
        List<Object> delivered = new ArrayList<>();
        // Records the substance list of every delivery, including null ones, so the test can count
        // deliveries and inspect them in order.
        loader.registerListener(0, (l, data) -> delivered.add(data.getSubstanceList()));
        loader.startLoading();
        // startLoading delivers once at once with no substance list, which shows that the search
        // has not run on the calling thread.
        assertNull(delivered.get(0));
        // The second delivery, carrying a non-null list, is the result of the finished background
        // search.
        ListUi.waitUntil(() -> delivered.size() == 2 && delivered.get(1) != null);

        app.tap("Chlorine");
        assertTrue(app.current() instanceof SubstanceMenuActivity);
        // The menu's title is the name of the tapped substance.
        assertEquals("Chlorine", app.current().getTitle().toString());
    }

    @Test
    public void noMatchGivesAnEmptyList()
    {
        AppDriver app = search("xyzzy");
        // An unmatched text gives a list with no rows.
        assertEquals(List.of(), ListUi.rows(app.current().findViewById(android.R.id.list)));
        // The help overlay stays hidden, so an empty result is not shown as the empty-field help.
        assertEquals(View.GONE, app.current().findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void emptyFieldShowsHelpThenTheRecentlyViewed()
    {
        AppDriver app = home().tap("Known Substance");
        // With nothing typed and no history yet, the help overlay shows.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.overlay).getVisibility());

        // Opening Benzene records it as viewed; two backs leave its menu and then the search, and
        // Known Substance is opened again from Home.
        app.type("benz").tap("Benzene").back().back().tap("Known Substance");
        assertEquals(View.GONE, app.current().findViewById(R.id.overlay).getVisibility());
        List<String> texts = app.texts();
        // The history header comes before its entries.
        assertTrue(texts.toString(), texts.indexOf("Recently viewed substances") < texts.indexOf("Benzene"));
    }

    @Test
    public void categoriesDrillDownToFilteredSubstances()
    {
        AppDriver app = home().tap("Substance Categories");
        assertTrue(app.texts().containsAll(List.of("Chemical", "Radiological", "Biological")));
        app.tap("Chemical").tap("Toxic gases");
        assertTrue(app.current() instanceof SubCategoryResultsActivity);
        // Chlorine and ammonia both sit under Chemical, then Toxic gases.
        assertTrue(app.texts().containsAll(List.of("Chlorine", "Ammonia, anhydrous")));

        // Typing on the sub-category screen filters only that category's substances.
        app.type("amm");
        assertTrue(app.texts().contains("Ammonia, anhydrous"));
        assertFalse(app.texts().contains("Chlorine"));
        app.tap("Ammonia, anhydrous");
        assertEquals("Ammonia, anhydrous", app.current().getTitle().toString());
    }

    @Test
    public void menuShowsTheProfilesItemsWithDataAndSubmenusOpen()
    {
        AppDriver app = menuOf("Chlorine");
        assertTrue(app.texts().containsAll(List.of("Key Information", "Hazards", "Physical Properties",
                "Substance Identification", "Signs and Symptoms", "Images", "Substance Categories")));
        // Chlorine's menu has no WMD Guide item.
        assertFalse(app.texts().contains("WMD Guide"));
        app.tap("Hazards");
        assertEquals("Hazards", app.current().getTitle().toString());
        assertTrue(app.texts().containsAll(List.of("NFPA 704", "DOT ERG Guide", "Protective Distances",
                "Chemical Reactivity", "AEGL")));

        // a biological agent: only its own distances, and no empty folders
        app = menuOf("Anthrax");
        assertFalse(app.texts().contains("Physical Properties"));
        app.tap("Hazards");
        // The row is counted, not just looked for, so a duplicate Protective Distances row would
        // fail.
        assertEquals(1, app.texts().stream().filter("Protective Distances"::equals).count());
        // Anthrax's Hazards folder has no NFPA 704 entry.
        assertFalse(app.texts().contains("NFPA 704"));
    }

    @Test
    public void dataItemsOpenTheirPages()
    {
        // Each row gives the substance, then a menu path split on "/", then HTML fragments the
        // page must contain. For example, "Hazards/NFPA 704" taps Hazards and then NFPA 704.
        String[][] pages = {
                {"Chlorine", "Key Information", "Toxic by inhalation", "\u2022"},
                {"Chlorine", "Substance Identification", "7782-50-5", "UN1017 Chlorine", "4920999 - Chlorine"},
                {"Chlorine", "Hazards/NFPA 704", "<td>Special</td><td>OX</td>", "Very short exposure may cause death."},
                {"Chlorine", "Physical Properties/Properties Summary", "<h4>Boiling Point</h4>", "<h4>Molecular Weight</h4>"},
                {"Chlorine", "Physical Properties/Boiling Point", "-34 &deg;C"},
                {"Chlorine", "Hazards/AEGL", "Final", "AEGL-3", "NR: not recommended"},
                {"Chlorine", "Substance Categories", "<li>Chemical</li><li>Toxic gases</li>"},
                {"Sarin", "WMD Guide", "Nerve agent"},
                {"Anthrax", "Hazards/Protective Distances", "300 feet"}};
        for (String[] expected : pages)
        {
            // Each case reopens the menu, so a path always starts from the substance's menu.
            AppDriver app = menuOf(expected[0]);
            for (String item : expected[1].split("/"))
            {
                app.tap(item);
            }
            // The path must end on an item that opens a data page, not on a folder.
            assertTrue(expected[1], app.current() instanceof SubstanceDataActivity);
            String html = page(app);
            // Every page's header begins with the substance name, right after the header class
            // attribute.
            assertTrue(html, html.contains("substanceHeader\">" + expected[0]));
            for (int i = 2; i < expected.length; i++)
            {
                assertTrue(expected[1] + ": " + html, html.contains(expected[i]));
            }
            // None of these pages may contain the IMO form of chlorine's number, even the
            // identification page that shows its UN form.
            assertFalse(html.contains("IMO 1017"));
        }
    }

    @Test
    public void bioDistancesFollowTheUnitSetting()
    {
        AppDriver app = home();
        // The unit system is set before the page opens, so the distance page is built in metric.
        UniversalApplication.setUnitSystem(app.current(), UnitSystem.Metric);
        app.tap("Known Substance").type("Anthrax").tap("Anthrax").tap("Hazards").tap("Protective Distances");
        // The same Anthrax distance that the feet-based case expects as 300 feet must appear in
        // meters.
        assertTrue(page(app).contains("92 meters"));
    }

    @Test
    public void bibliographiesExpandFromTheirButtons()
    {
        AppDriver app = menuOf("Chlorine").tap("Signs and Symptoms");
        String html = page(app);
        // The script that expands bibliographies is linked as the last element of the page head.
        assertTrue(html.contains("<script src=\"expandBibliographies.js\"></script></head>"));
        // the button, the hidden citation and the script that joins them
        assertTrue(html, html.contains("<div class=\"biblioButton\">Source: Sample Database</div>"
                + "\n<div class=\"elementBiblio1\">  Sample data for testing only.<div class=\"elementBiblioSeperator\"><br/></div>"
                + "Sample Database record 17, Available at <a class=\"biblio-url\" href=\"https://example.org/record/17\">"
                + "https://example.org/record/17</a>. 45-46.</div>\n<script>addBiblioToggle(1);</script>"));

        html = page(menuOf("Chlorine").tap("Physical Properties").tap("Boiling Point"));
        // The boiling-point page carries a book citation with the title in italics.
        assertTrue(html, html.contains("Author, Ann, and Ben C Writer. <i>Sample Chemical Handbook</i>. 2020. Sample Press. "));
    }

    @Test
    public void wiserLinksInAPageOpenTheirTargets()
    {
        AppDriver app = menuOf("Chlorine").tap("Signs and Symptoms");
        WebView view = app.current().findViewById(R.id.substanceDataWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling the client directly stands in for tapping a link; true means the app handles the
        // wiser: link itself instead of loading it in the view.
        assertTrue(client.shouldOverrideUrlLoading(view, "wiser://dataElement?catId=3"));
        // settle() lets the activity opened by the link become current before its title is read.
        app.settle();
        // catId=3 opens the NFPA 704 data page.
        assertEquals("NFPA 704", app.current().getTitle().toString());

        // The view is looked up again because the current activity is now the NFPA 704 page.
        view = app.current().findViewById(R.id.substanceDataWebView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wiser://tool?toolId=38"));
        app.settle();
        // toolId=38 opens the CHEMM-IST tool, checked by class name.
        assertEquals("gov.nih.nlm.wiser.guiLayer.tools.chemmist.ChemmistTool", app.current().getClass().getName());
    }

    @Test
    public void galleryShowsTheImagesAndSharesTheChosenOne()
    {
        AppDriver app = menuOf("Chlorine").tap("Images");
        assertTrue(app.current() instanceof SubstanceImageGalleryActivity);
        assertTrue(app.texts().contains("Chlorine cylinder"));
        Gallery gallery = app.current().findViewById(R.id.subImgGallery);
        assertEquals(2, gallery.getCount());
        // Gallery positions count from 0, so position 1 is the second of the two images.
        gallery.performItemClick(null, 1, 1);
        // settle() lets the caption change to the chosen image.
        assertTrue(app.settle().texts().contains("Chlorine tank car"));

        app.tap("Share");
        // The shared link ends with the image id of the chosen image, after the same substance and
        // menu parameters a page link carries.
        assertTrue(sharedText(app), sharedText(app).endsWith("substanceId=1&identifier=Chlorine&identifierType=name&catId=4&menuItemId=15&image=IMG-CL-2"));
    }

    @Test
    public void lookUpOnlineOpensTheBrowserOnTheSubstance()
    {
        AppDriver app = menuOf("Chlorine").menu().tap("Look up online");
        // For a chemical, the look-up menu offers both sources.
        assertTrue(app.texts().containsAll(List.of("PubChem", "PubMed")));
        app.tap("PubChem");
        Intent browse = app.externalIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The first outgoing intent is a view intent whose query is the substance name.
        assertEquals("https://pubchem.ncbi.nlm.nih.gov/#query=Chlorine", browse.getDataString());

        app = menuOf("Anthrax").menu().tap("Look up online");
        // Anthrax is offered only the literature search.
        assertFalse(app.texts().contains("PubChem"));
        app.tap("PubMed");
        assertEquals("https://pubmed.ncbi.nlm.nih.gov/?term=Anthrax", app.externalIntents().get(0).getDataString());
    }

    @Test
    public void shareSendsTheAppLinkOfThePage()
    {
        AppDriver app = menuOf("Benzene").tap("Key Information").tap("Share");
        // A page link ends with the substance id, the identifier used and its type, and the page's
        // category and menu item, with no image parameter.
        assertTrue(sharedText(app), sharedText(app).endsWith("substanceId=3&identifier=Benzene&identifierType=name&catId=1&menuItemId=1"));
    }
}
