package gov.nih.nlm.wiser.dataAccess.data

import java.util.Comparator
import org.apache.commons.lang3.builder.CompareToBuilder

/**
 * Dataclass containing matches between a [Reaction] and any [Mix]es which enable the [Reaction]
 *
 * @property reaction the involved [Reaction]
 * @property mixes the matched [Mix]es, if any, which enable the specified [Reaction]
 */
data class ReactionMix(val reaction: Reaction,
                       val mixes: List<Mix>
) {
    override fun toString() : String {
        return "ReactionMix(reaction=$reaction, mixes=$mixes)"
    }

    /**
     * Comparator for alphabetizing results first by group1, then by group2
     */
    class GroupComparator : Comparator<ReactionMix> {
        /**
         * Orders by group1 name, then by group2 name; returns 0 only when both names match,
         * whatever the mixes.
         */
        override fun compare(rMix1: ReactionMix, rMix2: ReactionMix): Int {
            return CompareToBuilder()
                .append(rMix1.reaction.group1.name, rMix2.reaction.group1.name)
                .append(rMix1.reaction.group2.name, rMix2.reaction.group2.name)
                .toComparison()
        }
    }
}
