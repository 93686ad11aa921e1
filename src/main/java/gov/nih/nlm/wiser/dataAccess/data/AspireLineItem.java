package gov.nih.nlm.wiser.dataAccess.data;

import java.util.ArrayList;

/**
 * One bulleted line of a PRISM primary action. The line type is the style of the bullet; the
 * notes become numbered footnotes.
 */
public class AspireLineItem {
    private final String mLineType;
    private final String mText;
    private final ArrayList<String> mNotes;

    public AspireLineItem(String lineType, String text, ArrayList<String> notes) {
        mLineType = lineType;
        mText = text;
        mNotes = notes;
    }

    public String getLineType() {
        return mLineType;
    }

    public String getText() {
        return mText;
    }

    public ArrayList<String> getNotes() {
        return mNotes;
    }
}
