/*
 * Builds ComplexReaction mixes and checks the hazards they report. A test Mixable that carries
 * reactive groups 10 and 17 shows that an item reacts with itself. Substances 1 and 4 show that a
 * pair is recorded with the earlier item first. They also show that reactions with the same hazard
 * share one key, and that removing an item removes its hazards.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import gov.nih.nlm.wiser.TestDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pairing rule of a mix: each item with itself and with each later item, groups in either order. */
@RunWith(RobolectricTestRunner.class)
public class ComplexReactionTest
{
    @Before
    public void setUp() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects hazard names in iteration order, so comparing with a list also checks the order of
     * the map's keys.
     */
    private static List<String> names(Iterable<ReactHazard> hazards)
    {
        List<String> names = new ArrayList<>();
        hazards.forEach(h -> names.add(h.getName()));
        return names;
    }

    @Test
    public void anItemReactsWithItselfWhenTwoOfItsGroupsReact()
    {
        // oxidizer and reducer in one item: the pair is stored as (17, 10), looked up as (10, 17)
        Mixable both = new Mixable()
        {
            @Override
            public String getName()
            {
                return "Both";
            }

            @Override
            public List<ReactGroup> getReactGroups()
            {
                return asList(ReactGroup.Companion.retrieve(10), ReactGroup.Companion.retrieve(17));
            }
        };
        ComplexReaction reaction = new ComplexReaction();
        reaction.addMixable(both);
        // With only one item in the mix, no hazard is reported, even though that item's own groups
        // react.
        assertTrue(reaction.getHazards().isEmpty());

        reaction.addMixable(ReactGroup.getWaterGroup());
        // Once water joins, the self-reaction appears, and the hazard names come back with Fire
        // before Heat generation.
        assertEquals(asList("Fire", "Heat generation"), names(reaction.getHazards().keySet()));
        // The first reaction listed under the first hazard key.
        ReactionMix found = reaction.getHazards().values().iterator().next().get(0);
        assertEquals(10, found.getReaction().getGroup1().getId());
        // one Mix per reacting group pair: (10, 17) and (17, 10)
        assertEquals(2, found.getMixes().size());
        assertSame(both, found.getMixes().get(0).getMixable1());
        assertSame(both, found.getMixes().get(0).getMixable2());
    }

    @Test
    public void itemsPairOnlyWithLaterItemsAndHazardsMergeAcrossReactions()
    {
        Substance chlorine = Substance.retrieve(1);
        Substance sodium = Substance.retrieve(4);
        ComplexReaction reaction = new ComplexReaction();
        reaction.addMixable(chlorine);
        reaction.addMixable(sodium);

        assertEquals(asList("Fire", "Heat generation"), names(reaction.getHazards().keySet()));
        // alkali metal (13) + oxidizer (10) and reducer (17) + oxidizer: two reactions under one key
        List<ReactionMix> heat = reaction.getHazards().get(new ReactHazard("heat GENERATION", new ReactHazardType("", "")));
        assertEquals(2, heat.size());
        for (ReactionMix mix : heat)
        {
            // Each merged reaction keeps the earlier-added chlorine as the first mixable and
            // sodium as the second.
            assertSame(chlorine, mix.getMixes().get(0).getMixable1());
            assertSame(sodium, mix.getMixes().get(0).getMixable2());
        }
        assertTrue(reaction.getGases().isEmpty());

        // Removing sodium leaves chlorine alone in the mix, and a lone item reports no hazards, as
        // in the first test.
        reaction.removeMixable(sodium);
        assertTrue(reaction.getHazards().isEmpty());
    }
}
