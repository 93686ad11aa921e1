/*
 * Checks how the Help ID search fragment filters substances as criteria are added and removed, and
 * how it counts matches beside each value. Setup builds the Help ID activity, takes the fragment
 * by its tag and waits until it reports ready. The tests then add values by subject id and name
 * and read the result names in the order the fragment returns them.
 */
package gov.nih.nlm.wiser.logic;

import static gov.nih.nlm.wiser.ListUi.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.helpId.HelpIdActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How Help ID criteria narrow the list and how the counts beside the values are made. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest
{
    private SearchFragment search;

    @Before
    public void setUp() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        // setup runs the activity to its resumed state so the fragment is attached; the search may
        // still be loading, hence the wait below.
        HelpIdActivity activity = Robolectric.buildActivity(HelpIdActivity.class).setup().get();
        search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag(HelpIdActivity.SEARCH_FRAGMENT_TAG);
        waitUntil(() -> search.isReadyToUse());
    }

    private static SearchValue value(int subjectId, String name)
    {
        // get throws if no value of that subject has the name, so a misspelled name fails the test
        // at lookup.
        return SearchValue.findBySubject(subjectId).stream().filter(v -> v.getSearchValueName().equals(name)).findFirst().get();
    }

    private List<String> results()
    {
        List<String> names = new ArrayList<>();
        for (Substance s : search.getResults())
        {
            names.add(s.getName());
        }
        return names;
    }

    @Test
    public void criteriaCombineWithAndKeepUnknownsAndRebuildOnRemoval()
    {
        search.addPropertyValue(value(1, "Pungent"));
        // Pungent under subject 1 keeps the two substances that have it.
        assertEquals(asList("Ammonia, anhydrous", "Chlorine"), results());
        // Chlorine has no Skin value at all, so it stays as unknown
        search.addSymptomValue(value(5, "Burns"));
        assertEquals(asList("Ammonia, anhydrous", "Chlorine"), results());
        // Colorless under subject 2 removes Chlorine, so criteria from different subjects combine
        // with AND.
        search.addPropertyValue(value(2, "Colorless"));
        assertEquals(asList("Ammonia, anhydrous"), results());

        // Removing Pungent rebuilds the list from the remaining criteria instead of undoing one
        // step, which brings Benzene in.
        search.removePropertyValue(value(1, "Pungent"));
        assertEquals(asList("Ammonia, anhydrous", "Benzene"), results());
    }

    @Test
    public void twoValuesOfOneSubjectMustBothBePresent()
    {
        // Both values come from subject 4, and a substance must have both of them to stay in the
        // list.
        search.addSymptomValue(value(4, "Tearing"));
        search.addSymptomValue(value(4, "Burning eyes"));
        assertEquals(asList("Benzene", "Chlorine", "Sodium"), results());
    }

    @Test
    public void notApplicableIsKnownSoItIsNotKeptAsUnknown()
    {
        // Index 1 of the special hazard list is the one this test treats as water reactive;
        // setting it on the NFPA info changes the results.
        NfpaHazard waterReactive = NfpaHazard.findHazards(search.getActivity(), NfpaHazard.HazardType.SpecialHazard).get(1);
        search.getNfpaInfo().setHazard(NfpaHazard.HazardType.SpecialHazard, waterReactive);
        assertEquals(asList("Benzene", "Sarin", "Sodium"), results());
    }

    @Test
    public void countsBesideValuesAddTheUnknownsToTheMatches()
    {
        search.addPropertyValue(value(1, "Pungent"));
        SearchSubject skin = SearchSubject.findByValue("Skin");
        List<SearchValue> values = SearchValue.findBySubject(skin.getId());
        // Pungent leaves Ammonia and Chlorine. Burns counts 2: Ammonia matches, and Chlorine, with
        // no Skin value, counts as unknown. Sweating counts 1, from Chlorine alone, so Ammonia
        // does not have it.
        assertEquals(Integer.valueOf(2), search.getSearchValuesForSubject(skin, values).get(value(5, "Burns")));
        assertEquals(Integer.valueOf(1), search.getSearchValuesForSubject(skin, values).get(value(5, "Sweating")));
    }
}
