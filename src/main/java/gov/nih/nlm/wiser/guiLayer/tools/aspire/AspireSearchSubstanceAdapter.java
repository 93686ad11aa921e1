/*
 * Wraps a SubstanceListAdapter and, while showing history, puts a header row in front of it, so
 * every outer position past the header is one more than the inner position. The history is taken
 * once at construction and keeps only substances whose HTV value is above -1. setSubstances(null)
 * switches back to that history with the header. A non-null list shows those results with no
 * header. View type 0 is the header, and the inner adapter's types are shifted up by one.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AspireSearchSubstanceAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The header takes type 0, so wrapped types start at SUBSTANCE_VIEW_TYPE_OFFSET and never
     * clash with it.
     */
    public static final int HEADER_VIEW_TYPE         = 0;
    public static final int SUBSTANCE_VIEW_TYPE_OFFSET         = 1;
    //except from header views
    public static final int NUM_BASIC_VIEW_TYPES     = 1;
    private boolean mShowHeader;
    private LayoutInflater mInflater;
    private SubstanceListAdapter mAspireSubstanceListAdapter;
    private List<Substance> mAspireHistory;

    public AspireSearchSubstanceAdapter(Context context)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mAspireHistory = new ArrayList<>();
        Iterator<Substance> historyItr = WiserApplication.getMediator(context)
                .getSubstanceHistory(context)
                .getSubstanceList().iterator();
        while (historyItr.hasNext()) {
            Substance substance = historyItr.next();
            // Substances with an HTV value of -1 or below are left out of the history shown here.
            if (substance.getHtvValue() > -1) {
                mAspireHistory.add(substance);
            }
        }
        // The adapter starts in history mode, so the header is counted and shown above the history
        // rows.
        mShowHeader = true;
        mAspireSubstanceListAdapter =  new SubstanceListAdapter(context, mAspireHistory);
    }

    /**
     * If substances is null it sets it to the mAspireHistory,
     * otherwise the list of results is set to the list given.
     */
    public void setSubstances(List<Substance> substances)
    {
        // Null restores the history and its header. An empty non-null list instead gives no header
        // and a count of zero.
        if (substances == null) {
            mShowHeader = true;
            mAspireSubstanceListAdapter.setSubstances(mAspireHistory);
        } else {
            mShowHeader = false;
            mAspireSubstanceListAdapter.setSubstances(substances);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // For example, three history substances with the header give a count of 4.
        return (mShowHeader ? 1 : 0) + mAspireSubstanceListAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the outer position, header included.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The header has no item, so callers must check the view type before casting, as the
        // search fragment does.
        if (position == 0 && mShowHeader) {
            return null;
        } else {
            // Shifts past the header; outer position 2 maps to inner position 1.
            if (mShowHeader) {
                position--;
            }
            return mAspireSubstanceListAdapter.getItem(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0 && mShowHeader) {
            type = HEADER_VIEW_TYPE;
        } else {
            if (mShowHeader) {
                position--;
            }
            // Inner type 0 becomes outer type 1, which keeps every type below getViewTypeCount()
            // as ListView requires.
            type = SUBSTANCE_VIEW_TYPE_OFFSET + mAspireSubstanceListAdapter.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for the header on top of the wrapped adapter's types.
        return NUM_BASIC_VIEW_TYPES + mAspireSubstanceListAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retVal;

        if (position == 0 && mShowHeader) {
            retVal = getHeaderView(position, convertView, parent);
        } else {
            if (mShowHeader) {
                position--;
            }
            // ListView recycles views by view type, so the convertView handed on here came from
            // the wrapped adapter and not from the header.
            retVal = mAspireSubstanceListAdapter.getView(position, convertView, parent);
        }

        return retVal;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A recycled header view already has its holder; the text is set again on every call
        // anyway.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.default_list_header, parent, false);
            holder = new HeaderViewHolder();

            holder.text = (TextView)convertView.findViewById(R.id.headerText);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.text.setText(R.string.SearchSubstance_History_Header);
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class HeaderViewHolder {
        public TextView text;
    }

}
