/*
 * Draws dividers on top of the RecyclerView's children, after they are drawn. For each visible
 * child it asks the SectionAdapter for the index path of that item and of the next adapter item.
 * It draws a divider only when both have a non-negative row index and the same section index, so
 * an item with a negative row index never borders a divider.
 */
package gov.nih.nlm.utility.guiLayer.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below each row of a SectionAdapter whose next item is a row of the same section.
 */
public class SectionAdapterDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private final Drawable mDivider;

    public SectionAdapterDividerItemDecoration(Drawable divider)
    {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        if (!(parent.getAdapter() instanceof SectionAdapter) || mDivider == null)
        {
            return;
        }
        SectionAdapter adapter = (SectionAdapter) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips children that have no adapter position (for example while they are being
            // removed) and the last adapter item, which has no next item to compare with.
            if (position == RecyclerView.NO_POSITION || position + 1 >= adapter.getItemCount())
            {
                continue;
            }
            SectionAdapter.IndexPath here = adapter.getPath(position);
            SectionAdapter.IndexPath next = adapter.getPath(position + 1);
            if (here.getRowIndex() >= 0 && next.getRowIndex() >= 0 && here.getSectionIndex() == next.getSectionIndex())
            {
                // The divider starts at the child's bottom edge and is as tall as the drawable's
                // intrinsic height.
                int top = child.getBottom();
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
                mDivider.draw(canvas);
            }
        }
    }
}
