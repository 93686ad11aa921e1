package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Adapter to display search subject information.
 * 
 */
public abstract class SubjectAdapter extends DefaultListAdapter<SearchSubject> {

    private SearchFragment mSearchFrag;
    
    /**
     * Constructor to initialize the adapter with the given search subjects to be displayed.
     * 
     * @param context - The context to inflate views from
     * @param frag - The search fragment to query
     * @param subjList - The search subject list to be displayed
     */
    public SubjectAdapter(Context context, SearchFragment frag, List<SearchSubject> subjList) {
        // The subject list goes straight to DefaultListAdapter as the row data.
        super(context, subjList);
        
        mSearchFrag = frag;
    }
    
    /**
     * Method to retrieve the list of search values in the current search that correspond to the
     * subject object being displayed.
     * 
     * @return List of search values corresponding to the search subject being displayed.
     */
    protected abstract List<SearchValue> getSelectedSearchValues();

    public SearchFragment getSearchFrag() {
        return mSearchFrag;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View convView, ViewGroup parent) {
        
        ViewHolder holder;
        
        if (convView == null) {
            convView = getInflater().inflate(R.layout.help_id_subject_list_item, 
                    parent, false);
            
            // cache view fields into holder object for later use
            holder = new ViewHolder();
            holder.subjectName = (TextView)convView.findViewById(R.id.subjectName);
            holder.subjectPreviewText = (TextView)convView.findViewById(R.id.subjectTextPreview);
            
            convView.setTag(holder);
            
        } else {
            holder = (ViewHolder)convView.getTag();
        }
        
        SearchSubject subj = getItem(pos);
        
        holder.subjectName.setText(subj.getSearchSubjectValue());
        
        // Populate preview text
        StringBuilder builder = new StringBuilder();
        boolean firstItem = true;
        // Read once per row that is drawn. The preview joins the names of the selected values
        // belonging to this row's subject, with HelpId_Subject_ValueSep between them. For example,
        // values A and B with separator ", " give "A, B".
        List<SearchValue> selVals = getSelectedSearchValues();
        if (selVals != null) {
            for (SearchValue val : selVals) {
                // Values of other subjects are skipped. Matching depends on SearchSubject.equals.
                if (val.getSearchSubject().equals(subj)) {
                    if (firstItem) {
                        firstItem = false;
                    } else {
                        builder.append(getContext().getString(R.string.HelpId_Subject_ValueSep));
                    }
                    
                    builder.append(val.getSearchValueName());
                }
            }
        }
        
        // An empty builder means this subject has no selected value. Both branches set visibility,
        // because a recycled row may still show the previous row's preview.
        if (builder.length() > 0) {
            holder.subjectPreviewText.setVisibility(View.VISIBLE);
            // trim() strips whitespace only from the two ends of the joined text.
            holder.subjectPreviewText.setText(builder.toString().trim());
        } else {
            holder.subjectPreviewText.setVisibility(View.GONE);
        }
        
        return convView;
    }

    /**
     * Static inner class that holds cached views for the list view
     */
    private static class ViewHolder {
        public TextView subjectName;
        public TextView subjectPreviewText;
    }
}
