package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the guidance menu list from two section headers plus one row per primary-action title,
 * and highlights the row that matches the current RecommendedAction. Titles and their HTML come
 * from PrismGuidanceDataHTMLConverter at construction, in the map's iteration order. getItemIndex
 * turns a list position into a title index by skipping the headers at positions 0 and 3, so the
 * first two titles sit under the overall header and the rest under the primary-action header.
 * Headers have their own view type and are disabled, so they are not clickable and are never
 * recycled as action rows.
 */
public class PrismGuidanceDataAdapter extends BaseAdapter implements ListAdapter {
    public static final int HEADER_VIEW_TYPE = 0;
    public static final int ACTION_VIEW_TYPE = 1;
    private static final int NUM_VIEW_TYPES = 2;
    private static final int NUM_HEADERS = 2;
    private static final int OVERALL_ACTIONS_HEADER_POS = 0;
    /**
     * These are title indexes, not list positions: METAL 0 is drawn at position 1, CLOTHING 2 at
     * position 4 and SKIN 3 at position 5.
     */
    private static final int METAL_RESULT_RECOMMENDATION_POS = 0;
    private static final int CLOTHING_RESULT_RECOMMENDATION_POS = 2;
    private static final int PRIMARY_ACTION_HEADER_POS = 3;
    private static final int SKIN_RESULT_RECOMMENDATION_POS = 3;
    /**
     * -1 never equals the index of an action row, since those are all zero or more.
     */
    private static final int NO_ACTION_POS = -1;
    private Context context;
    private LayoutInflater layoutInflater;
    private HashMap<String, List<String>> guidanceListDetails;
    private List<String> guidanceListTitles;
    private RecommendedAction recomendedAction;

    public PrismGuidanceDataAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PrismGuidanceDataHTMLConverter converter = new PrismGuidanceDataHTMLConverter();
        guidanceListDetails = converter.getData(context);
        // getData returns a LinkedHashMap, so this list keeps the database order; a repeated title
        // replaces the earlier map entry, leaving one row per distinct title.
        guidanceListTitles = new ArrayList<String>(guidanceListDetails.keySet());
        recomendedAction = RecommendedAction.NO_ACTION;
    }

    public void setRecommendedAction(RecommendedAction recomendedAction) {
        // A null action, as passed by a fragment whose action was never set, becomes NO_ACTION, so
        // getActionView never reads a null action.
        this.recomendedAction = recomendedAction != null ? recomendedAction : RecommendedAction.NO_ACTION;
    }

    /**
     * actionIndex is the index of the action's title, i.e. the list position less the headers.
     */
    public enum RecommendedAction{
        NO_ACTION(NO_ACTION_POS), SKIN_ACTION(SKIN_RESULT_RECOMMENDATION_POS), CLOTHING_ACTION(CLOTHING_RESULT_RECOMMENDATION_POS), METAL_ACTION(METAL_RESULT_RECOMMENDATION_POS);
        private final int actionIndex;

        RecommendedAction(int actionIndex) {
            this.actionIndex = actionIndex;
        }
    }

    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPES;
    }

    @Override
    public int getCount() {
        // Example: four titles give six rows, at positions 0 to 5.
        return guidanceListDetails.size() + NUM_HEADERS;
    }

    @Override
    public Object getItem(int position) {
        Object retVal = null;
        // Header rows have no title, so null is returned for them.
        if((position != PRIMARY_ACTION_HEADER_POS) && (position != OVERALL_ACTIONS_HEADER_POS)) {
            retVal = guidanceListTitles.get(getItemIndex(position));
        }
        return retVal;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int retVal = ACTION_VIEW_TYPE;
        if((position == PRIMARY_ACTION_HEADER_POS) || (position == OVERALL_ACTIONS_HEADER_POS)) {
            retVal = HEADER_VIEW_TYPE;
        }
        return retVal;
    }

    public String getGuidanceData(int position) {
        // Each map value holds a single HTML string, so element 0 is the whole page; callers check
        // the view type first, because header positions do not map to a title of their own.
        return guidanceListDetails.get(guidanceListTitles.get(getItemIndex(position))).get(0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retVal = null;
        if((position == PRIMARY_ACTION_HEADER_POS) || (position == OVERALL_ACTIONS_HEADER_POS)) {
            retVal = getHeaderView(position, convertView, parent);
        } else {
            retVal = getActionView(position, convertView, parent);
        }
        return retVal;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent){
        View retVal = convertView;
        TextViewHolder holder;
        // A recycled view reaching this method is always a header, because getViewTypeCount keeps
        // header and action rows apart.
        if (retVal == null) {
            retVal = layoutInflater.inflate(R.layout.section_list_header, parent, false);

            holder = new TextViewHolder();
            holder.text = (TextView) retVal.findViewById(R.id.headerText);
            retVal.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (TextViewHolder) retVal.getTag();
        }
        if(position == PRIMARY_ACTION_HEADER_POS){
            holder.text.setText(R.string.Tools_Aspire_Guidance_Action_Header);
        } else if(position == OVERALL_ACTIONS_HEADER_POS){
            holder.text.setText(R.string.Tools_Aspire_Guidance_Overall_Header);
        }
        return retVal;
    }

    private View getActionView(int position, View convertView, ViewGroup parent){
        View retVal = convertView;
        TextViewHolder holder;
        if (retVal == null) {
            retVal = layoutInflater.inflate(R.layout.prism_guidance_list_item, parent, false);

            holder = new TextViewHolder();
            holder.text = (TextView) retVal.findViewById(R.id.text);
            // The inflated background is kept so that a recycled row can drop the highlight later.
            holder.defaultBackground = retVal.getBackground();
            retVal.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (TextViewHolder) retVal.getTag();
        }

        holder.text.setText((String) getItem(position));
        // A row is highlighted only when its title index equals the action's index and the
        // action is not NO_ACTION.
        if(recomendedAction.actionIndex != NO_ACTION_POS && getItemIndex(position) == recomendedAction.actionIndex) {
            retVal.setBackgroundResource(R.drawable.aspire_recommended_action_selector);
        } else {
            // The default is restored explicitly because a recycled row may still carry the
            // highlight from its previous position.
            retVal.setBackgroundDrawable(holder.defaultBackground);
        }
        return retVal;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report themselves as disabled, so the ListView ignores taps on them.
        return (position != PRIMARY_ACTION_HEADER_POS && position != OVERALL_ACTIONS_HEADER_POS);
    }

    private static class TextViewHolder {
        public TextView text;
        public Drawable defaultBackground;
    }

    private int getItemIndex(int position) {
        int index;
        // Positions after the primary header lose one for that header; the overall header sits at
        // 0, so every non-negative position then loses one more, e.g. 1→0, 2→1, 4→2, 5→3.
        if(position > PRIMARY_ACTION_HEADER_POS) {
            index = position-1;
        } else {
            index = position;
        }
        if(position >= OVERALL_ACTIONS_HEADER_POS) {
            index--;
        }
        return index;
    }
}
