package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;

import java.util.List;

/**
 * A simple subject adapter with no text preview.
 * 
 */
public class SimpleSubjectAdapter extends SubjectAdapter {
    
    /**
     * Constructor to initialize the adapter with the given search subjects to be displayed.
     * 
     * @param context - The context to inflate views from
     * @param subjList - The search subject list to be displayed
     */
    public SimpleSubjectAdapter(Context context, List<SearchSubject> subjList) {
        // No search fragment is passed, so getSearchFrag() returns null for this adapter.
        super(context, null, subjList);
    }
    
    @Override
    protected List<SearchValue> getSelectedSearchValues() {
        // Returning null makes SubjectAdapter hide the preview text on every row.
        return null;
    }
}
