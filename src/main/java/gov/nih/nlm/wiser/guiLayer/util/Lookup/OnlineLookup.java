package gov.nih.nlm.wiser.guiLayer.util.Lookup;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.Substance;

/**
 * A web site where a substance can be looked up. Subclasses build the search URL and say for which
 * substances the site is offered.
 */
public abstract class OnlineLookup {

    /** Name of the site, shown in the choice list */
    private String mName;

    /** What the site offers, shown under the name */
    private String mDescription;

    public OnlineLookup(String name, String description) {
        mName = name;
        mDescription = description;
    }

    public String getmName() {
        return mName;
    }

    public String getmDescription() {
        return mDescription;
    }

    /** The URL that searches the site for the substance. */
    public abstract String createURL(Context context, Substance substance);

    /** Whether the site is offered for the substance. */
    public abstract Boolean validLookup(Substance substance);
}
