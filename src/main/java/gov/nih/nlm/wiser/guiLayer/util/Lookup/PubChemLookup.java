/*
 * Online lookup that builds a search URL by placing the substance name into a format string
 * resource, offered only for substances not categorized as "Biological".
 */
package gov.nih.nlm.wiser.guiLayer.util.Lookup;

import android.content.Context;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

/**
 * Searches for substance on PubChem
 */
public class PubChemLookup extends OnlineLookup {

    ///////////////
    // Constructor

    public PubChemLookup(String name, String description) {
        super(name, description);
    }

    /**
     * Name and description come from string resources.
     */
    public PubChemLookup(Context context) {
        this(context.getString(R.string.lookup_PubChem),
                context.getString(R.string.PUBCHEM_Description));
    }


    //////////////////
    // Abstract Methods

    @Override
    public String createURL(Context context, Substance substance) {
        // The format resource is expected to take one string argument, the substance name.
        return String.format(context.getString(R.string.lookup_Pubchem_Format), substance.getName());
    }

    @Override
    public Boolean validLookup(Substance substance) {
        // A substance categorized as "Biological" returns false, so this lookup is not offered for
        // it.
        return !substance.isCategorizedAs("Biological");
    }

}
