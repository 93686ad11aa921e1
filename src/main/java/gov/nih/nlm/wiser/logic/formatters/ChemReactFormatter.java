/*
 * Renders a list of chemical-reaction mixes as HTML, one div per mix, in the order set by
 * ReactionMix.GroupComparator. For each mix it writes a title from the reaction's two groups, a
 * Materials header with one line per mixed pair, and then the hazard, hazard-note, gas-product and
 * gas-reference sections. Each of those sections is emitted only when its data is non-null and
 * non-empty. Every fragment is a string-resource template filled with values from the model.
 */
package gov.nih.nlm.wiser.logic.formatters;

import android.content.Context;
import android.content.res.Resources;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Mix;
import gov.nih.nlm.wiser.dataAccess.data.ReactGasProduct;
import gov.nih.nlm.wiser.dataAccess.data.ReactHazard;
import gov.nih.nlm.wiser.dataAccess.data.Reaction;
import gov.nih.nlm.wiser.dataAccess.data.ReactionMix;

import java.util.Collections;
import java.util.List;

/* This class is used to build the HTML for displaying information about a group of ChemReact Reactions. */
public class ChemReactFormatter
{
    /**
     * CSS class given to each per-mix div.
     */
    private final static String CHEM_REACT_CSS = "chemReact";  
    /**
     * Prefix joined to each hazard type's icon resource name to form the image path in the hazard
     * template.
     */
    private final static String IMG_DIR = "images/"; 

    /**
     * Sorts the caller's list in place, so the list must be mutable and the caller sees the new
     * order. It returns the builder itself so the caller can keep appending, and an empty list
     * gives an empty builder.
     */
    public static StringBuilder formatReactionMix(Context context, List<ReactionMix> reactionMixList)
    {
        Resources res = context.getResources();
        StringBuilder htmlBuilder = new StringBuilder();

        Collections.sort(reactionMixList, new ReactionMix.GroupComparator());
        for (ReactionMix reactionMix : reactionMixList)
        {
            StringBuilder sb = new StringBuilder();
            Reaction reaction = reactionMix.getReaction();

            // Append the ReactionGroup Title
            sb.append(res.getString(R.string.ChemReact_Reaction_ReactGroupMix, reaction.getGroup1().getName(), reaction.getGroup2().getName()));

            // Append Materials
            sb.append(res.getString(R.string.ChemReact_Reaction_Header, res.getString(R.string.ChemReact_Reaction_Header_Materials)));
            // The Materials header above is written unconditionally, so it appears even when a mix
            // list has no entries.
            for (Mix mix : reactionMix.getMixes())
                sb.append(res.getString(R.string.ChemReact_Reaction_MaterialMix, mix.getMixable1().getName(), mix.getMixable2().getName()));

            // Append Hazards
            if (reaction.getHazardList() != null && reaction.getHazardList().size() > 0)
            {
                sb.append(res.getString(R.string.ChemReact_Reaction_Header, res.getString(R.string.ChemReact_Reaction_Header_Hazards)));
                for (ReactHazard hazard : reaction.getHazardList())
                {
                    // For example, an icon name "x.png" becomes the path "images/x.png".
                    sb.append(res.getString(R.string.ChemReact_Reaction_Hazard, IMG_DIR + hazard.getType().getIconResourceName(), hazard.getName()));
                }
            }

            // Append Hazards Notes            
            if (reaction.getHazardsDoc() != null && reaction.getHazardsDoc().length() > 0)
            {
                sb.append(res.getString(R.string.ChemReact_Reaction_Header, res.getString(R.string.ChemReact_Reaction_Header_HazardNotes)));
                sb.append(res.getString(R.string.ChemReact_Reaction_HazardNotes, reaction.getHazardsDoc()));
            }
            
            // Append Gases Products
            if (reaction.getGasProductList() != null && reaction.getGasProductList().size() > 0)
            {
                // The table start is written before the Gases header, so the header sits inside
                // the table. The matching end tag is written in the same branch, so an opened
                // table is always closed.
                sb.append(res.getString(R.string.ChemReact_Reaction_Gas_TableStart));
                sb.append(res.getString(R.string.ChemReact_Reaction_Header, res.getString(R.string.ChemReact_Reaction_Header_Gases)));
                for (ReactGasProduct gas : reaction.getGasProductList())
                {
                    sb.append(res.getString(R.string.ChemReact_Reaction_Gas_TableRow, gas.getDisplayName()));
                }
                sb.append(res.getString(R.string.ChemReact_Reaction_Gas_TableEnd));
            }
            
            if (reaction.getGasReference() != null && reaction.getGasReference().length() > 0)
            {
                sb.append(res.getString(R.string.ChemReact_Reaction_Header, res.getString(R.string.ChemReact_Reaction_Header_GasRef)));
                sb.append(res.getString(R.string.ChemReact_Reaction_GasRef, reaction.getGasReference()));
            }
                

            
            // Every mix gets its own div, so sections of one reaction never mix with those of the
            // next.
            HtmlFormatter.appendDiv(context, htmlBuilder, sb.toString(), CHEM_REACT_CSS);
        }
        return htmlBuilder;
    }
    

}
