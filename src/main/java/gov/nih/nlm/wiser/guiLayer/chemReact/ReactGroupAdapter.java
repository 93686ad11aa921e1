/*
 * Binds react groups to list rows, showing each group's name and, for groups found in the list
 * passed as p_exclude, an in-mix tag. That list is stored by reference and checked on every bind,
 * so the tags reflect its contents at that moment; a null list shows no tags.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup;

import java.util.List;

public class ReactGroupAdapter extends DefaultListAdapter<ReactGroup> {
    private List<Mixable> mExcludeMix = null;
    
    private static class ViewHolder {
        public TextView groupName;
        public TextView inMixTag;
    }
    
    public ReactGroupAdapter(final Context p_context, final List<ReactGroup> p_groups, final List<Mixable> p_exclude) {
        super(p_context, p_groups);
        mExcludeMix = p_exclude;
    }
    
    /**
     * Replaces the backing list through DefaultListAdapter.setObjList. The search fragment passes
     * null here to clear it.
     */
    public void setGroups(final List<ReactGroup> p_groups) {
        super.setObjList(p_groups);
    }
    
    @Override
    public View getView(final int p_position, View p_convertView, final ViewGroup p_parent) {
        ViewHolder holder;
        if (p_convertView == null) {
            p_convertView = getInflater().inflate(R.layout.react_group_list_item, p_parent, false);
            holder = new ViewHolder();
            holder.groupName = (TextView) p_convertView.findViewById(R.id.groupName);
            holder.inMixTag = (TextView) p_convertView.findViewById(R.id.inMixTag);
            p_convertView.setTag(holder);
        } else {
            // Recycled rows are taken to carry this adapter's ViewHolder, since the adapter has a
            // single row layout.
            holder = (ViewHolder) p_convertView.getTag();
        }
        
        ReactGroup g = getItem(p_position);
        holder.groupName.setText(g.getName());
        if (mExcludeMix != null && mExcludeMix.contains(g)) {
            holder.inMixTag.setVisibility(View.VISIBLE);
            holder.inMixTag.setText(R.string.ChemReact_Search_InMixTag);
        } else {
            holder.inMixTag.setVisibility(View.GONE);
        }
        return p_convertView;
    }
}
