package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for displaying the chemical history header and the substances in the search list.
 */
public class SearchSubstanceAdapter extends BaseAdapter implements ListAdapter {
    // The possible view types based on the data object's class
    public static final int SUBSTANCE_VIEW_TYPE_OFFSET = 1;

    // Internal constants
    private static final int HEADER_VIEW_TYPE = 0;
    /**
     * Only the header uses type 0; the types from the contained adapter are shifted up by
     * SUBSTANCE_VIEW_TYPE_OFFSET so they never share it.
     */
    private static final int NUM_BASIC_VIEW_TYPES = HEADER_VIEW_TYPE + 1;

    // Used to create view elements
    private LayoutInflater mInflater;

    // Adapter for the search substance list
    private ChemReactSubListAdapter mSubListAdapter;

    // Indicates if we show the chemical history as the list instead of the search result
    private boolean mShowHeader = false;

    // Substances
    private List<Substance> mChemicalHistory;

    // The constructor.
    public SearchSubstanceAdapter(Context context, List<Mixable> curMix) {
        super();
        // Now that we have the context, initialize the inflater
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Use an empty mix if none was given
        if (curMix == null) curMix = new ArrayList<>();

        // Maintain the chemical history list separately
        mChemicalHistory = new ArrayList<>();
        // The history is filtered once, here, against the mix as it is now; a new adapter is
        // needed to filter it again.
        List<Substance> fullHistory = WiserApplication.getMediator(context)
            .getSubstanceHistory(context).getSubstanceList();

        // Loop through the full list, add those considered chemicals and are not already in the mix
        for (Substance sub : fullHistory) {
            if (sub.getSubstanceId() <= 0) continue; // Ignore bogus substances
            if (!sub.getBroadCategory().equals(Substance.BroadCategory.CHEMICAL)) continue;
            // contains relies on Substance equality with the mix entries; a substance already in
            // the mix is left out so it is not offered twice.
            if (curMix.contains(sub)) continue;
            // Only substances with at least one react group are kept.
            if (sub.getReactGroups().size() <= 0) continue;

            // Include the substance in the history list
            mChemicalHistory.add(sub);
        }
        // End loop through all history substances

        mSubListAdapter = new ChemReactSubListAdapter(context, mChemicalHistory, curMix);

        // Indicate that we are ready to show the header, if it is appropriate
        mShowHeader = true;
    }

    // Updates the substance list adapter with the specified substance list, which may be null,
    // and updates the display to reflect it.
    public void setSubstances(List<Substance> substanceList) {
        // null means there is no search result, so the history is shown with its header. A
        // non-null list, even an empty one, replaces the history and hides the header.
        if (substanceList == null) {
            mShowHeader = true;
            // Pass the history list explicitly - the control that handles the search will pass null
            mSubListAdapter.setSubstances(mChemicalHistory);
        } else {
            mShowHeader = false;
            mSubListAdapter.setSubstances(substanceList);
        }
        // Needed so the list reads the count again, which changes by one when the header is shown
        // or hidden.
        notifyDataSetChanged();
    }


    // Returns the number of items, which is the number of contained substances, plus one if
    // we want to show a header.
    @Override
    public int getCount() {
        // For example, 5 substances with the header showing gives 6 items.
        return (mShowHeader ? 1 : 0) + mSubListAdapter.getCount();
    } // End of getCount method


    @Override
    // Returns the data object at the specified position, or null for the header
    public Object getItem(int position) {
        Object item = null;
        // Position 0 is the header only while it is shown; otherwise every position maps to the
        // contained list. With the header, position 3 maps to substance 2.
        if (!(position == 0 && mShowHeader)) {
            // Not the header position, so get the item from the contained list
            int subPos = mShowHeader ? position - 1 : position;
            item = mSubListAdapter.getItem(subPos);
        }

        return item;
    } // End of getItem method


    @Override
    // Returns the ID for the item
    public long getItemId(int position) {
        // The ID is just the position, header included, so it does not follow a substance when the
        // list changes.
        return position;
    }


    // Returns the view type for the view at the specified position
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0 && mShowHeader) {
            viewType = HEADER_VIEW_TYPE;
        } else {
            int subPos = mShowHeader ? position - 1 : position;
            // Example: contained type 0 becomes 1, keeping 0 for the header.
            viewType = mSubListAdapter.getItemViewType(subPos) + SUBSTANCE_VIEW_TYPE_OFFSET;
        }

        return viewType;
    } // End of getItemViewType method


    // The number of view types that may be returned.  Must be at least the value returned
    // by getItemViewType.
    @Override
    public int getViewTypeCount() {
        // One header type plus all contained types, so every value from getItemViewType is below
        // this. ListView reads this when the adapter is set, so it should stay fixed.
        return NUM_BASIC_VIEW_TYPES + mSubListAdapter.getViewTypeCount();
    } // End of getViewTypeCount method


    // Returns the view to display at the specified position: the header view, or the view
    // supplied by the contained substance list adapter.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position == 0 && mShowHeader) {
            view = getHeaderView(position, convertView, parent);
        } else {
            // Not the header position, so get the view from the contained list adapter
            int subPos = mShowHeader ? position - 1 : position;
            // A convertView reaching here was built by the contained adapter, since the header's
            // view type differs.
            view = mSubListAdapter.getView(subPos, convertView, parent);
        }

        return view;
    } // End of getView method


    /**
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // The header cannot be clicked, so onListItemClick never receives position 0 while it is
        // shown.
        return !(position == 0 && mShowHeader);
    }


    // Returns the header view to use in place of a substance view.
    // It ignores the position, so it must only be called for the first, header view.
    // It uses a view holder to avoid repeated calls to findViewById.
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflate the layout
            view = mInflater.inflate(
                    R.layout.default_list_header, parent, false);
            // Set up the view holder pattern
            holder = new HeaderViewHolder();
            holder.text = (TextView) view.findViewById(R.id.headerText);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled views for this type are always header views, so the tag is a
            // HeaderViewHolder.
            holder = (HeaderViewHolder) view.getTag();
        }

        // Update the view
        int headerTextId = R.string.ChemReact_Search_Chemical_HistoryHeader;
        holder.text.setText(headerTextId);

        return view;
    } // End of getHeaderView method


    // Used as the view holder pattern for performance, avoiding findViewById if not necessary
    private static class HeaderViewHolder {
        public TextView text;
    } // End of HeaderViewHolder class


} // End of SearchSubstanceAdapter class
