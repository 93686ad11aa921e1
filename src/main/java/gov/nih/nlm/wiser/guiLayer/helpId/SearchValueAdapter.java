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

import java.util.Hashtable;
import java.util.List;

/**
 * Adapter to display search value information for a given search subject.
 * 
 */
public abstract class SearchValueAdapter extends DefaultListAdapter<SearchValue> {

    /**
     * Must equal the number of distinct values getItemViewType can return. ListView keeps one
     * recycle pool per type, and each type must lie in 0 to count-1.
     */
    private static final int NUM_VIEW_TYPES = 2;
    
    // View types available
    protected static final int SELECTED_TYPE = 1;
    protected static final int UNSELECTED_TYPE = 0;
    
    private SearchFragment mSearchFrag;
    
    private SearchSubject mSearchSubject;
    private Hashtable<SearchValue, Integer> mProjCount;
    private List<SearchValue> mSearchValues;
    
    /**
     * Constructor to initialize the adapter.
     * 
     * @param context - The context to inflate views from
     * @param frag - The search fragment to query
     * @param subject - The search subject to be displayed
     * @param values - The list of search values that correspond to the search subject
     */
    public SearchValueAdapter(Context context, SearchFragment frag, SearchSubject subject, 
            List<SearchValue> values) {
        // The list starts out null. refresh() below hands it over through setObjList once the
        // counts are loaded.
        super(context, null);
        mSearchFrag = frag;
        mSearchSubject = subject;
        mSearchValues = values;
        
        // refresh() reads the search fragment, subject and values, so those fields must be
        // assigned before this call.
        refresh();
    }
    
    /**
     * @return The current search fragment
     */
    public SearchFragment getSearchFrag() {
        return mSearchFrag;
    }
    
    /**
     * @return The current search subject
     */
    public SearchSubject getSearchSubject() {
        return mSearchSubject;
    }
    
    /**
     * Returns true if search value given is one of the values selected in the given search.
     * 
     * @param value - The value to be checked
     * @return true if the given search value is selected in the associated search
     */
    protected abstract boolean isValueInSearch(SearchValue value);

    /**
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int pos) {
        // This must make the same choice as getView. A recycled convView of one type is only
        // handed back for that type, so the holder cast in getSelectedView or getUnselectedView
        // matches the view.
        SearchValue val = getItem(pos);
        if (isValueInSearch(val)) {
            return SELECTED_TYPE;
        } else {
            return UNSELECTED_TYPE;
        }
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View convView, ViewGroup parent) {
        SearchValue val = getItem(pos);
        if (isValueInSearch(val)) {
            return getSelectedView(pos, convView, parent);
        } else {
            return getUnselectedView(pos, convView, parent);
        }
    }
    
    /**
     * Returns the "selected" view element to be rendered for the given position in the list.
     */
    public View getSelectedView(int pos, View convView, ViewGroup parent) {
        SelectedViewHolder holder;
        
        if (convView == null) {
            convView = getInflater().inflate(R.layout.help_id_sv_selected_list_item, 
                    parent, false);
            
            // cache view fields into holder object for later use
            holder = new SelectedViewHolder();
            holder.valueName = (TextView)convView.findViewById(R.id.searchValueName);
            
            convView.setTag(holder);
            
        } else {
            holder = (SelectedViewHolder)convView.getTag();
        }
        
        SearchValue val = getItem(pos);
        holder.valueName.setText(val.getSearchValueName());

        return convView;
    }
    
    /**
     * Returns the "unselected" view element to be rendered for the given position in the list.
     */
    public View getUnselectedView(int pos, View convView, ViewGroup parent) {
        UnselectedViewHolder holder;
        
        if (convView == null) {
            convView = getInflater().inflate(R.layout.help_id_sv_unselected_list_item, 
                    parent, false);
            
            // cache view fields into holder object for later use
            holder = new UnselectedViewHolder();
            holder.valueName = (TextView)convView.findViewById(R.id.searchValueName);
            holder.valueCount = (TextView)convView.findViewById(R.id.searchValueCount);
            
            convView.setTag(holder);
            
        } else {
            holder = (UnselectedViewHolder)convView.getTag();
        }
        
        SearchValue val = getItem(pos);
        holder.valueName.setText(val.getSearchValueName());
        
        // The count comes from the table loaded by the last refresh(), not from a fresh query.
        holder.valueCount.setText(String.valueOf(mProjCount.get(val)));
        
        return convView;
    }
    
    /**
     * Reloads the counts and resets the list. Call it after the search changes so rows redrawn
     * later pick up the new selected state and counts.
     */
    public void refresh() {
        // Counts are loaded before the list is reset, so rows drawn after this call read the new
        // table.
        mProjCount = getSearchFrag().getSearchValuesForSubject(mSearchSubject, mSearchValues);
        setObjList(mSearchValues);
    }
    
    /**
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPES;
    }
    
    /**
     * Static class to cache views for a selected search value on the list
     */
    private static class SelectedViewHolder {
        public TextView valueName;
    }
    
    /**
     * Static class to cache views for an unselected search value on the list
     */
    private static class UnselectedViewHolder {
        public TextView valueName;
        public TextView valueCount;
    }
}
