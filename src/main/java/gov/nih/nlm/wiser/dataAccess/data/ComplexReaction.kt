package gov.nih.nlm.wiser.dataAccess.data

import java.util.SortedMap

/**
 * Represents a collection of [Mixable]s which may react when mixed. Contains
 * a map of all potential hazards and a map of all potential gas products which
 * may result from any reaction between two items in the list. Each entry
 * includes a list of Mixable interactions which could result in it.
 */
class ComplexReaction {
    private val _mix : MutableList<Mixable> = arrayListOf()
    val mix : List<Mixable> get() = _mix

    /**
     * Keys compare only by name, ignoring case and type, so hazards whose names differ only in
     * case share one entry.
     */
    val hazards : SortedMap<ReactHazard, MutableList<ReactionMix>> = sortedMapOf(
                                                compareBy(String.CASE_INSENSITIVE_ORDER) {it.name })
    /**
     * Keys compare by displayName, ignoring case, not by id, so products with different ids but
     * the same display name share one entry.
     */
    val gases : SortedMap<ReactGasProduct, MutableList<ReactionMix>> = sortedMapOf(
                                                compareBy(String.CASE_INSENSITIVE_ORDER) {it.displayName})

    /**
     * Items already present by equals() are ignored, so the maps are rebuilt only when the list
     * changes.
     */
    fun addMixable(mixable: Mixable) {
        if (!_mix.contains(mixable)) {
            _mix.add(mixable)
            mix()
        }
    }

    fun removeMixable(mixable: Mixable) {
        if (_mix.contains(mixable)) {
            _mix.remove(mixable)
            mix()
        }
    }

    fun clear() {
        _mix.clear()
        mix()
    }

    /**
     * Rebuilds both maps from scratch. With fewer than two items they stay empty.
     */
    private fun mix() {
        hazards.clear()
        gases.clear()
        if (_mix.size <= 1) return

        val mixes = hashMapOf<Reaction, MutableList<Mix>>()
        // takeLast(size - i) starts at index i, so each item pairs with itself and every later
        // item. For [A, B, C] the pairs are AA, AB, AC, BB, BC, CC.
        _mix.forEachIndexed { i, mix1 ->
            _mix.takeLast(_mix.size-i).forEach { mix2 ->
                val mix1Groups = mix1.reactGroups
                val mix2Groups = mix2.reactGroups
                mix1Groups.forEach { react1 ->
                    mix2Groups.forEach { react2 ->
                        // A group does not react with itself
                        if (react1 == react2) return@forEach
                        // Otherwise the two different groups may produce a reaction
                        val reaction = Reaction.react(react1, react2) ?: return@forEach
                        // One Mix is added per reacting group pair, so one item pair can appear
                        // more than once under a reaction.
                        mixes[reaction]?.add(Mix(mix1, mix2))?:run{ mixes[reaction]= mutableListOf(Mix(mix1, mix2)) }
                    }
                }
            }
        }
        // The same ReactionMix instance is shared by every hazard and gas list of its reaction.
        mixes.forEach { (reaction, theMixes) ->
            val mix = ReactionMix(reaction, theMixes)
            reaction.hazardList.forEach { hazard ->
                hazards[hazard]?.add(mix) ?: run{hazards[hazard] = mutableListOf(mix)}
            }
            reaction.gasProductList.forEach { theGas ->
                gases[theGas]?.add(mix) ?: run{gases[theGas] = mutableListOf(mix)}
            }
        }
    }

}
