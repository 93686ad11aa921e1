package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.NfpaInfo;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.EnumSet;

/**********************************
 * Adapter class needed to display options and count in the progress view.
 * 
 * 
 **********************************/
public class ProgressAdapter extends BaseAdapter {
    /**
     * View type values must lie in 0..NUM_VIEW_TYPES-1, as BaseAdapter requires.
     */
    private static final int IMAGE_VIEW_TYPE = 1;
    private static final int COUNT_VIEW_TYPE = 0;
    private static final int NUM_VIEW_TYPES = 2;
    
    // Sections shown in the progress list, keyed by list position.
    public static enum ProgressSection {
        /**
         * Codes must run 0..n-1 without gaps and match list positions. getCount uses
         * values().length and getItem looks up by position, so a gap would yield null.
         */
        PROPERTIES(0), SYMPTOMS(1), CATEGORIES(2), NFPA(3), TRANSPORT(4);
        
        private int code;
        /**
         * Filled in the static initializer, which runs after the constants exist.
         */
        private static final SparseArray<ProgressSection> lookup = new SparseArray<ProgressSection>();
        
        static {
            for (ProgressSection s : EnumSet.allOf(ProgressSection.class)) {
                lookup.put(s.getCode(), s);
            }
        }
        
        ProgressSection(int code) {
            this.code = code;
        }
        
        public int getCode() {
            return code;
        }
        
        /**
         * Returns null for a code with no section. Callers switch on the result, so a null would
         * throw.
         */
        public static ProgressSection get(int code){
            return lookup.get(code);
        }
    }
    
    private Context mContext;
    private SearchFragment mSearchFrag;
    
    /**********************************
     * Ctor calls super.  Also initializes the context and the 
     * search fragment.
     * 
     **********************************/
    public ProgressAdapter(Context context, SearchFragment searchFrag) {
        super();
        mContext = context;
        mSearchFrag = searchFrag;
    }

    
    /**********************************
     * Method returns the number of sections in the view.  This is the number
     * of enums in ProgressSection.
     * 
     * @return number of progress sections.
     **********************************/
    @Override
    public int getCount() {
        // Adding a section adds a row, and it also needs a case in getView.
        return ProgressSection.values().length;
    }

    
    /**********************************
     * Method that returns the ProgressSection, given the position.
     * 
     * @param the index into the view.
     * @return the ProgressSection that maps to the given position.
     **********************************/
    @Override
    public Object getItem(int position) {
        return ProgressSection.get(position);
    }


    /**********************************
     * Method that returns the item view type based on the progress section,
     * based on the index.
     * 
     * @param the index to ProgressSection indicating the view type.
     * @return Either IMAGE_VIEW or COUNT_VIEW based on the ProgressSection.
     **********************************/
    @Override
    public int getItemViewType(int position) {
        // TRANSPORT gets its own type, yet getView inflates the same layout for both types.
        switch (ProgressSection.get(position)) {
        case TRANSPORT:
            return IMAGE_VIEW_TYPE;
        default:
            return COUNT_VIEW_TYPE;
        }
    }

    
    /**********************************
     * Method that returns the view associated with this progress section,
     * for the given position.
     * 
     * @param the index for the progress section to return view for.
     * @param the convert view passed in by Android.
     * @param the view group passed in by Android.
     * 
     * @return the view for the progress section.
     **********************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountPreviewViewHolder countViewHolder;
          
        // Inflate only when there is no recycled row; otherwise reuse the holder stored in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_id_count_preview_list_item, parent, false);
            countViewHolder = new CountPreviewViewHolder();
            countViewHolder.icon = (ImageView) convertView.findViewById(R.id.sectionIcon);
            countViewHolder.sectionName = (TextView) convertView.findViewById(R.id.sectionName);
            countViewHolder.sectionCount = (TextView) convertView.findViewById(R.id.sectionCount);
            convertView.setTag(countViewHolder);
        } else {
            countViewHolder = (CountPreviewViewHolder) convertView.getTag();
        }
        
        // Set the content to be displayed, depending on the progress section.
        switch (ProgressSection.get(position)) {
        case PROPERTIES:
            countViewHolder.icon.setImageResource(R.drawable.hi_properties);
            countViewHolder.sectionName.setText(R.string.HelpId_Properties);
            countViewHolder.sectionCount.setText(String.valueOf(mSearchFrag.getProperties().size()));
            break;
        case SYMPTOMS:
            countViewHolder.icon.setImageResource(R.drawable.hi_symptoms);
            countViewHolder.sectionName.setText(R.string.HelpId_Symptoms);
            countViewHolder.sectionCount.setText(String.valueOf(mSearchFrag.getSymptoms().size()));
            break;
        case CATEGORIES:
            countViewHolder.icon.setImageResource(R.drawable.hi_categories);
            countViewHolder.sectionName.setText(R.string.HelpId_Categories);
            countViewHolder.sectionCount.setText(String.valueOf(mSearchFrag.getCategories().size()));
            break;
        case NFPA:
            // getNfpaInfo must not return null here. The section counts as selected if any of the
            // four hazards is set.
            NfpaInfo nfpaInfo = mSearchFrag.getNfpaInfo();
            boolean hasNfpa =
                    (nfpaInfo.getHealthHazard() != null ||
                     nfpaInfo.getFlammabilityHazard() != null ||
                     nfpaInfo.getInstabilityHazard() != null ||
                     nfpaInfo.getSpecialHazard() != null);

            countViewHolder.icon.setImageResource(R.drawable.hi_nfpa);
            countViewHolder.sectionName.setText(R.string.HelpId_Nfpa);
            countViewHolder.sectionCount.setText(
                hasNfpa ?
                R.string.HelpId_Progress_NfpaSelected :
                R.string.HelpId_Progress_NfpaUnSelected
            );
            break;
        case TRANSPORT:
            countViewHolder.icon.setImageResource(R.drawable.hi_transport);
            countViewHolder.sectionName.setText(R.string.HelpId_Transport);
            // Transport shows selected or unselected text rather than a count.
            countViewHolder.sectionCount.setText(
                mSearchFrag.getTransportImage() != null ?
                R.string.HelpId_Progress_TransportSelected :
                R.string.HelpId_Progress_TransportUnSelected
            );
            break;
        }
        
        return convertView;
    }

    
    /**********************************
     * Method that returns the id associated with the given position.
     * 
     * @param the index into the view.
     * @return currently returns the given position parameter.
     **********************************/
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
    /**********************************
     * Getter that returns the number of view types, which is 2.
     * 
     * @return the number of view types, which is 2.
     **********************************/
    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPES;
    }
    
    
    /**********************************
     * View holder to store display elements for each view.
     * 
     **********************************/
    private static class CountPreviewViewHolder {
        public ImageView icon;
        public TextView sectionName;
        public TextView sectionCount;
    }
    
}
