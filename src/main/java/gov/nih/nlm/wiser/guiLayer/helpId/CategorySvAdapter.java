package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Adapter displays the search values of a category used for a search and available
 * for a search
 */
public class CategorySvAdapter extends SearchValueAdapter {

    /**
     * View types are 0 unselected, 1 selected and 2 parent. NUM_VIEW_TYPES must stay one above the
     * largest type, so it is 3.
     */
    protected static final int PARENT_TYPE = 2;
    private static final int NUM_VIEW_TYPES = PARENT_TYPE + 1;

    public CategorySvAdapter(Context context, SearchFragment searchFrag, SearchSubject searchSubject,
                             List<SearchValue> objects) {
        super(context, searchFrag, searchSubject, objects);
    }


    /* Overridden to customize view types to parents and non-parent category values.
     * @param position Position in the list.
     * @return View type
     */
    @Override
    public int getItemViewType(int position) {
        SearchValue searchValue = getItem(position);

        int viewType;
        // Parents take type 2 whatever their selection, so they always use the parent layout.
        if (searchValue.isParent()) {
            viewType = PARENT_TYPE;
        } else {
            boolean inSearch = isValueInSearch(searchValue);
            // Selected values use type 1, unselected type 0
            viewType = inSearch ? SELECTED_TYPE : UNSELECTED_TYPE;
        }

        return viewType;
    }


    /* Overridden to use different layouts depending on parent or non-parent category values.
     * @param position Position in the list.
     * @param convertView View as provided by previous `getView` call.
     * @param parent View as described in standard `getView` provided by Android adapter for ListView objects.
     * @return View for the specified item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchValue searchValue = getItem(position);
        // This must make the same choice as getItemViewType, so a recycled view always comes from
        // the same layout and holder type.
        if (searchValue.isParent()) {
            view = getParentView(position, convertView, parent);
        } else {
            boolean inSearch = isValueInSearch(searchValue);
            if (inSearch) {
                view = getSelectedView(position, convertView, parent);
            } else {
                view = getUnselectedView(position, convertView, parent);
            }
        }

        return view;
    }


    /* Returns the view to display at the specified position, which uses a view holder
     * to avoid repeated calls to findViewById.
     * This is used for parent category values that cannot be used in searches.
     */
    public View getParentView(int position, View convertView, ViewGroup parent) {
        View view;
        ParentViewHolder holder;
        if (convertView == null) {
            // Inflate the layout
            view = getInflater().inflate(R.layout.help_id_sv_parent_list_item,
                    parent, false);

            // Set up the view holder pattern
            holder = new ParentViewHolder();
            holder.valueName = (TextView) view.findViewById(R.id.searchValueName);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled views here are only parent views, so the tag is a ParentViewHolder.
            holder = (ParentViewHolder) view.getTag();
        }

        // Update the view
        SearchValue searchValue = getItem(position);
        holder.valueName.setText(searchValue.getSearchValueName());

        return view;
    }


    // See the parent class for documentation
    @Override
    protected boolean isValueInSearch(SearchValue searchValue) {
        SearchFragment searchFrag = getSearchFrag();
        List<SearchValue> categories = searchFrag.getCategories();
        // contains compares by equals, so a value counts as selected if an equal one is among the
        // categories.
        return categories.contains(searchValue);
    }


    // See the parent class for documentation
    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPES;
    }


    // Used as the view holder pattern for performance, avoiding findViewById if not necessary
    private static class ParentViewHolder {
        public TextView valueName;
    }

} // End of CategorySvAdapter class
