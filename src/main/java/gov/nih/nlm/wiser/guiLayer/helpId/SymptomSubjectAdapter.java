package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Subject adapter that displays the current selected symptoms as the text preview.
 * 
 */
public class SymptomSubjectAdapter extends SubjectAdapter {

    /**
     * Constructor to initialize the adapter.
     * 
     * @param context - The context to inflate views from
     * @param frag - The search fragment to query for search result info
     * @param subjList - The list of search subjects to display
     */
    public SymptomSubjectAdapter(Context context, SearchFragment frag, List<SearchSubject> subjList) {
        super(context, frag, subjList);
    }
    
    /**
     * @see gov.nih.nlm.wiser.guiLayer.helpId.SubjectAdapter#getSelectedSearchValues()
     */
    @Override
    public List<SearchValue> getSelectedSearchValues() {
        // Read on every getView call, so rows drawn after a symptom is added or removed show the
        // current symptoms.
        return getSearchFrag().getSymptoms();
    }
}
