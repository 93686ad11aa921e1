package gov.nih.nlm.utility.guiLayer.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gov.nih.nlm.utility.R;

/**
 * A RecyclerView adapter of sections, each made of an optional header, its rows and an optional
 * footer. Subclasses describe the sections and make the row views; the headers and footers are
 * made here.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /** View types of the headers and footers, kept apart from the subclasses' row types. */
    private static final int HEADER_VIEW_TYPE = Integer.MAX_VALUE;
    private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE - 1;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** The list that shows this adapter, when the subclass scrolls it; may be null. */
    private final RecyclerView mRecyclerView;

    public SectionAdapter(Context context)
    {
        this(context, null);
    }

    public SectionAdapter(Context context, RecyclerView recyclerView)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    /** Scrolls the list that shows this adapter to an adapter position. */
    public void scrollToItem(int position)
    {
        if (mRecyclerView != null)
        {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public abstract int getNumSections();

    public abstract int getNumRowsInSection(int section);

    public abstract int getRowViewTypeCount();

    public abstract int getRowViewType(IndexPath indexPath);

    public abstract RecyclerView.ViewHolder createRowView(ViewGroup parent, int viewType);

    public boolean hasSectionHeader(int section)
    {
        return false;
    }

    public String getSectionHeaderText(int section)
    {
        return null;
    }

    public boolean hasSectionFooter(int section)
    {
        return false;
    }

    public String getSectionFooterText(int section)
    {
        return null;
    }

    /** The section and row at an adapter position; the row is HEADER_ROW or FOOTER_ROW there. */
    public IndexPath getPath(int position)
    {
        int remaining = position;
        for (int section = 0; section < getNumSections(); section++)
        {
            if (hasSectionHeader(section))
            {
                if (remaining == 0)
                {
                    return new IndexPath(section, IndexPath.HEADER_ROW);
                }
                remaining--;
            }
            int rows = getNumRowsInSection(section);
            if (remaining < rows)
            {
                return new IndexPath(section, remaining);
            }
            remaining -= rows;
            if (hasSectionFooter(section))
            {
                if (remaining == 0)
                {
                    return new IndexPath(section, IndexPath.FOOTER_ROW);
                }
                remaining--;
            }
        }
        throw new IndexOutOfBoundsException("No section row at position " + position);
    }

    /** The adapter position of a section row. */
    public int getPosition(IndexPath indexPath)
    {
        int position = 0;
        for (int section = 0; section < indexPath.getSectionIndex(); section++)
        {
            position += sectionSize(section);
        }
        if (indexPath.getRowIndex() == IndexPath.FOOTER_ROW)
        {
            return position + sectionSize(indexPath.getSectionIndex()) - 1;
        }
        if (hasSectionHeader(indexPath.getSectionIndex()))
        {
            position++;
        }
        return indexPath.getRowIndex() == IndexPath.HEADER_ROW ? position - 1 : position + indexPath.getRowIndex();
    }

    private int sectionSize(int section)
    {
        return getNumRowsInSection(section) + (hasSectionHeader(section) ? 1 : 0) + (hasSectionFooter(section) ? 1 : 0);
    }

    /**
     * Tells the list that sections starting at the given index are going away. The sections'
     * rows may change in the same step, so the whole list is refreshed.
     */
    public void notifySectionRangeRemoved(int sectionStart, int sectionCount)
    {
        notifyDataSetChanged();
    }

    /** Tells the list that sections were added at the given index; the whole list is refreshed. */
    public void notifySectionRangeInserted(int sectionStart, int sectionCount)
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        for (int section = 0; section < getNumSections(); section++)
        {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        IndexPath path = getPath(position);
        switch (path.getRowIndex())
        {
            case IndexPath.HEADER_ROW:
                return HEADER_VIEW_TYPE;
            case IndexPath.FOOTER_ROW:
                return FOOTER_VIEW_TYPE;
            default:
                return getRowViewType(path);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == HEADER_VIEW_TYPE)
        {
            return new TextHolder(mInflater.inflate(R.layout.section_header, parent, false), true);
        }
        if (viewType == FOOTER_VIEW_TYPE)
        {
            return new TextHolder(mInflater.inflate(R.layout.section_footer, parent, false), false);
        }
        return createRowView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolder)
        {
            ((ViewHolder) holder).bind(getPath(position));
        }
    }

    /** A row's place: its section and its index among the section's rows. */
    public static class IndexPath
    {
        public static final int HEADER_ROW = -1;
        public static final int FOOTER_ROW = -2;

        private final int mSectionIndex;
        private final int mRowIndex;

        public IndexPath(int section, int row)
        {
            mSectionIndex = section;
            mRowIndex = row;
        }

        public int getSectionIndex()
        {
            return mSectionIndex;
        }

        public int getRowIndex()
        {
            return mRowIndex;
        }
    }

    /** A holder that fills its view for a section row. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }

        public abstract void bind(IndexPath indexPath);
    }

    private class TextHolder extends ViewHolder
    {
        private final boolean mHeader;

        TextHolder(View view, boolean header)
        {
            super(view);
            mHeader = header;
        }

        @Override
        public void bind(IndexPath indexPath)
        {
            int section = indexPath.getSectionIndex();
            ((TextView) itemView).setText(mHeader ? getSectionHeaderText(section) : getSectionFooterText(section));
        }
    }
}
