package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.ReactHazard;
import gov.nih.nlm.wiser.dataAccess.data.ReactHazardType;
import gov.nih.nlm.wiser.guiLayer.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One row per hazard, showing its type's icon and its name.
 */
public class HazardAdapter extends DefaultListAdapter<ReactHazard>
{
	private static class ViewHolder
	{
		public ImageView icon;
		public TextView text;
	}
	
	private class HazardGroup
	{
		private ReactHazardType mType;
		private List<ReactHazard> mHazards;
		
		public HazardGroup(ReactHazardType type, List<ReactHazard> hazards)
		{
			mType = type;
			mHazards = hazards;
		}

		public ReactHazardType getType() {
			return mType;
		}

		public List<ReactHazard> getHazards() {
			return mHazards;
		}
	}
	
	private static final int HAZARD_VIEW_TYPE = 0;
	private static final int NUM_VIEW_TYPES = 1;
	
	private ArrayList<HazardGroup> mHazardGroups;
	
	/**
	 * Rows follow the set's iteration order. The set is copied into a new list, so later changes
	 * to it do not reach the adapter.
	 */
	public HazardAdapter(Context context, Set<ReactHazard> keys)
	{
		super(context, new ArrayList<>(keys));
	}


	/**
	 * Get the View for the hazard at the given position, showing its type
	 * icon and name
	 * 
	 * @param position is the position of the hazard in question
	 * @param convertView is the view recycled, if exists
	 * @param parent is the viewgroup parent
	 * @return View that displays the given information
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up once on inflation and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.chem_react_hazard_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReactHazard target = getItem(position);
		// The icon is found by resource name taken from the hazard type, so every hazard needs a
		// non-null type.
		holder.icon.setImageResource(ResourceUtil.getImageResourceId(getContext(), target.getType().getIconResourceName()));
		holder.text.setText(target.getName());
		
		return convertView;
	}
}
