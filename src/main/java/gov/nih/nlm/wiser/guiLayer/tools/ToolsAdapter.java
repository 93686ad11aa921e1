/*
 * Binds ToolItems to list rows showing an icon and a name. Rows are inflated only when no recycled
 * view is offered, and their child views are cached in a ViewHolder kept in the row's tag.
 */
package gov.nih.nlm.wiser.guiLayer.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.ToolItem;
import gov.nih.nlm.wiser.guiLayer.util.ResourceUtil;

import java.util.List;

public class ToolsAdapter extends DefaultListAdapter<ToolItem> {
	/**
	 * Constructor takes a list of the tools that will be contained by the list.
	 * @param context
	 * @param tools
	 */
	public ToolsAdapter(Context context, List<ToolItem> tools) {
		super(context, tools);
		// Kept so icon names can be turned into resource ids when rows are bound.
		mContext = context;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups happen
        // once per inflated row.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.tool_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.toolItemIcon);
            viewHolder.text = (TextView)convertView.findViewById(R.id.toolItemTitle);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
		
		ToolItem toolItem = getItem(position);
		// The icon is looked up by its resource name on every bind, so a recycled row always gets
		// the current item's icon.
		int iconId = ResourceUtil.getImageResourceId(mContext, toolItem.getIconResourceName());
		viewHolder.icon.setImageResource(iconId);
		viewHolder.text.setText(toolItem.getName());
		
		return convertView;
	}
	
	private Context mContext;
	
	private class ViewHolder {
		ImageView icon;
		TextView  text;
	}
}
