package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Adapter implementation for symptom search values.
 * 
 */
public class SymptomSvAdapter extends SearchValueAdapter {

    /**
     * Constructor to initialize the adapter.
     * 
     * @param context - The context to inflate views from
     * @param frag - The search fragment to query
     * @param subject - The search subject to be displayed
     * @param values - The list of search values that correspond to the search subject
     */
    public SymptomSvAdapter(Context context, SearchFragment frag, SearchSubject subject,
            List<SearchValue> values) {
        super(context, frag, subject, values);
    }
    
    @Override
    protected boolean isValueInSearch(SearchValue value) {
        // Checked on each call, so after a toggle and refresh() a row switches between the
        // selected and unselected view types.
        return getSearchFrag().getSymptoms().contains(value);
    }
    
}
