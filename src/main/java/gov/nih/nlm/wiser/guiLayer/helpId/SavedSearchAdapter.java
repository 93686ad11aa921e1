package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;

import java.text.DateFormat;
import java.util.List;

/**
 * List adapter to show a single saved search.
 * 
 */
public class SavedSearchAdapter extends DefaultListAdapter<SavedSearch> {

    private DateFormat mDateFormat;
    
    /**
     * Constructor to create the saved search list adapter
     * @param context the context the adapter is used in
     * @param searches the saved searches to show
     */
    public SavedSearchAdapter( Context context, List<SavedSearch> searches ){
        super( context, searches );
        // Uses the default locale's date and time style. It is created once and reused for every
        // row.
        mDateFormat = DateFormat.getDateTimeInstance();
    }
    
    /**
     * Set the list of saved searches displayed by the adapter.
     * @param searches the searches to display
     */
    public void setSearches( List<SavedSearch> searches ){
        this.setObjList( searches );
    }
    
    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId( int position ) {
        // The item id is the last-modified time in milliseconds. Two searches modified in the same
        // millisecond share an id.
        return getItem( position ).getDateLastModified().getTime();
    }

    /* (non-Javadoc)
     * @see gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // A ViewHolder keeps references to this children views, saving us calls to 
        // the relatively expense findViewById method
        ItemViewHolder holder;
        
        // See if we're reusing a view we inflated previously
        if (convertView == null) {
            // Passing the parent with false gives the row the list's layout params without
            // attaching it; the list attaches it.
            convertView = getInflater().inflate( R.layout.help_id_saved_search_item, parent, false);
            holder = new ItemViewHolder();
            holder.name = (TextView) convertView.findViewById( R.id.searchName );
            holder.date = (TextView) convertView.findViewById( R.id.searchDate );
            holder.numSubstances = (TextView) convertView.findViewById( R.id.searchSubstances );
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder set when it was first inflated.
            holder = (ItemViewHolder) convertView.getTag();
        }
               
        final SavedSearch curSearch = getItem( position );
        
        holder.name.setText( curSearch.getName() );
        holder.date.setText( mDateFormat.format( curSearch.getDateLastModified() ) );
        Resources res = getContext().getResources();
        int numSubstances = curSearch.getNumResults();
        String resText = res.getQuantityString( 
                R.plurals.HelpId_SavedSearches_ChemicalFormat, numSubstances, numSubstances );
        holder.numSubstances.setText( resText );
        
        return convertView;
    }
    
    private static class ItemViewHolder {
        public TextView name;
        public TextView date;
        public TextView numSubstances;
    }

}
