/*
 * Online lookup that builds a search URL by placing the substance name into a format string
 * resource, offered for every substance.
 */
package gov.nih.nlm.wiser.guiLayer.util.Lookup;

import android.content.Context;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

/**
 * Searches for substance on PubMed
 */
public class PubMedLookup extends OnlineLookup {

    ///////////////
    // Constructor

    public PubMedLookup(String name, String description) {
        super(name, description);
    }

    public PubMedLookup(Context context) {
        // Name and description come from string resources.
        this(context.getString(R.string.lookup_PubMed),
                context.getString(R.string.PUBMED_Description));
    }


    //////////////////
    // Abstract Methods

    @Override
    public String createURL(Context context, Substance substance) {
        return String.format(context.getString(R.string.lookup_Pubmed_Format), substance.getName());
    }

    @Override
    public Boolean validLookup(Substance substance) {
        // No substance is excluded.
        return true;
    }

}
