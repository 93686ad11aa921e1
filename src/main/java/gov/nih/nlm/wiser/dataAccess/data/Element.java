package gov.nih.nlm.wiser.dataAccess.data;

import java.util.ArrayList;

/**
 * Holds an element id, its text data and its bibliography list. The list reference is stored as
 * passed in and handed back unchanged by the getter.
 */
public class Element {
    private int mElementId;
    private String mWiserData;
    private ArrayList<Biblio> mBibliographies;

    public Element(int theElementId, String theWiserData, ArrayList<Biblio> theBibliographies) {
        mElementId = theElementId;
        mWiserData = theWiserData;
        mBibliographies = theBibliographies;
    }

    public int getElementId() {
        return mElementId;
    }

    public String getWiserData() {
        return mWiserData;
    }

    public ArrayList<Biblio> getBibliographies() {
        return mBibliographies;
    }
}
