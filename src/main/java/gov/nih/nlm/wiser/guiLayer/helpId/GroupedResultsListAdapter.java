/*
 * Flattens a list of search-value groups into one scrolling list in which each group gives a
 * header row for its search value, followed by one row per substance in that group. getGroupItem
 * maps a list position to a header or a substance by walking the groups in order, and every view,
 * id and type method goes through it. The row total is cached in mCount by calculateCount, so any
 * change of groups must pass through setGroups, which recounts before notifying the list. Header
 * rows are disabled. Substance rows reuse SubstanceListAdapter's plain view holder and icon
 * lookup.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceListAdapter;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

public class GroupedResultsListAdapter extends BaseAdapter implements ListAdapter {

    //region Attributes

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    // As long as SearchValue ids don't get this big...
    private static final int SEARCH_VALUE_OFFSET = 100000;

    private static final int NUM_VIEW_TYPES = 2;

    private LayoutInflater mInflater;
    private List<SearchFragment.SearchValueGroup> mGroups;
    /**
     * Total number of rows, headers included. It is only correct after calculateCount has run for
     * the current mGroups.
     */
    private int mCount;

    //endregion

    //region Constructor

    public GroupedResultsListAdapter(Context context, List<SearchFragment.SearchValueGroup> groups) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroups = groups;
        calculateCount();
    }

    //endregion

    //region Public methods

    public void setGroups(List<SearchFragment.SearchValueGroup> groups) {
        mGroups = groups;
        calculateCount();
        notifyDataSetChanged();
    }

    /**
     * Linear walk with a running index: the group's header takes one slot, then each substance
     * takes one. For example, with group A holding two substances and group B one, positions 0–4
     * are header A, A's two substances, header B, and B's substance. The walk costs time
     * proportional to the position on every call.
     */
    public GroupItem getGroupItem(int position) {
        int groupListIndex = 0;

        for (SearchFragment.SearchValueGroup group : mGroups) {
            if (groupListIndex == position) {
                return new GroupItem(group.getSearchValue());
            }
            groupListIndex += 1;

            for (Substance relSub : group.getSubstances()) {
                if (groupListIndex == position) {
                    return new GroupItem(relSub);
                }
                groupListIndex += 1;
            }
        }

        // Reached only when the position is at or past the row total; callers in this class use
        // the result without a null check, so they rely on position < getCount().
        return null;
    }

    //endregion

    //region Overrides of BaseAdapter

    @Override
    public long getItemId(int position) {
        GroupItem item = getGroupItem(position);

        if (item.getSearchValue() != null) {
            // The offset keeps header ids apart from substance ids: search value 5 gives 100005,
            // while substance 5 gives 5.
            return SEARCH_VALUE_OFFSET + item.getSearchValue().getSearchValueId();
        } else if (item.getSubstance() != null) {
            return item.getSubstance().getSubstanceId();
        } else {
            // Reached for a header built from a group whose search value is null.
            return 0;
        }
    }

    @Override
    public int getCount() { return mCount; }

    /**
     * Returns the position itself, not the row's data; row contents come from getGroupItem.
     */
    @Override
    public Object getItem(int position) { return position; }

    /**
     * Only substance rows can be clicked; headers are not selectable.
     */
    @Override
    public boolean isEnabled(int position) { return (getGroupItem(position).getSubstance() != null); }

    @Override
    public int getViewTypeCount() { return NUM_VIEW_TYPES; }

    @Override
    public int getItemViewType(int position) {
        GroupItem item = getGroupItem(position);
        // The type is decided by whether a substance is present, the same test getView uses. This
        // keeps a header with a null search value on the header type, so recycled views always
        // match their holder class.
        if (item.getSubstance() != null) {
            return ITEM_VIEW_TYPE;
        } else {
            return HEADER_VIEW_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItem item = getGroupItem(position);
        View view;
        if (item.getSubstance() != null) {
            view = getItemView(item.getSubstance(), convertView, parent);
        } else {
            view = getHeaderView(item.getSearchValue(), convertView, parent);
        }

        return view;
    }

    /**
     * convertView arrives here only for header-type rows, because the list recycles views per
     * getItemViewType, so the tag cast finds a HeaderViewHolder.
     */
    private View getHeaderView(SearchValue group, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.home_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.text = view.findViewById(R.id.homeHeaderText);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        if (group != null) {
            holder.text.setText(group.getSearchValueName());
        } else {
            // Fallback label for a group that has no search value.
            holder.text.setText(R.string.HelpId_GroupResults_SearchValue_Unknown);
        }

        return view;
    }

    private View getItemView(Substance relSub, View convertView, ViewGroup parent) {
        SubstanceListAdapter.PlainViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.substance_plain_item, parent, false);
            holder = new SubstanceListAdapter.PlainViewHolder();
            holder.icon = view.findViewById(R.id.substancePlainIcon);
            holder.identifier = view.findViewById(R.id.substancePlainIdentifier);
            view.setTag(holder);
        } else {
            holder = (SubstanceListAdapter.PlainViewHolder) view.getTag();
        }

        // Icon chosen by SubstanceListAdapter from the substance's subcategory, so both lists show
        // the same icons.
        int iconId = SubstanceListAdapter.getIconForSubCategory(relSub);
        holder.icon.setImageResource(iconId);
        holder.identifier.setText(relSub.getIdentifier());

        return view;
    }

    //endregion

    //region Private methods

    private void calculateCount() {
        // Reset before summing so that a recount does not add to the old total. In the example
        // above, two groups give 2 headers + 3 substances = 5.
        mCount = 0;
        for (SearchFragment.SearchValueGroup group : mGroups) {
            mCount += 1; // Header
            mCount += group.getSubstances().size();
        }
    }

    //endregion

    //region Convenience classes

    public static class GroupItem {
        /**
         * Exactly one of the two fields is set, depending on which constructor was used; the other
         * stays null, and callers test the substance first.
         */
        public SearchValue mSearchValue;
        public Substance mSubstance;

        public GroupItem(SearchValue group) {
            mSearchValue = group;
        }

        public GroupItem(Substance substance) {
            mSubstance = substance;
        }

        public SearchValue getSearchValue() { return mSearchValue; }
        public Substance getSubstance() { return mSubstance; }
    }

    //endregion

    //region HeaderViewHolder class

    private static class HeaderViewHolder {
        public TextView text;
    }

    //endregion
}
