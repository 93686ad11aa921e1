/*
 * Draws each WiserMenuItem as a row with an icon and its name, and reuses row views through a
 * ViewHolder stored in the view's tag. Items with at least one child get the closed-folder icon
 * and all others get the info icon.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

import java.util.List;

/**
 * SubstanceMenuAdapter is used by SubstanceMenuActivity to render
 * all of the individual elements of the menu.
 * 
 */


public class SubstanceMenuAdapter extends DefaultListAdapter<WiserMenuItem> {

	private static class ViewHolder {
		public ImageView icon;
		public TextView text;
	};

	public SubstanceMenuAdapter(final Context context, final List<WiserMenuItem> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		
		if (view == null) {
			// The row is inflated against the parent so it takes the parent's layout params, but
			// the list itself attaches it.
			view = getInflater().inflate(R.layout.substance_menu_list_item,
										 parent,
										 false /* don't attach yet */);
			
			holder = new ViewHolder();
			holder.icon = (ImageView)view.findViewById(R.id.substanceMenuIcon);
			holder.text = (TextView)view.findViewById(R.id.substanceMenuText);
			
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}

		WiserMenuItem item = getItem(position);


		int iconImage;
		// Null children and an empty child list both count as a leaf and get the info icon.
		if ((item.getChildren() != null) && (item.getChildren().size() > 0)) {
			iconImage = R.drawable.folder_closed;
		}
		else {
			iconImage = R.drawable.info_item;
		}

		holder.icon.setImageResource(iconImage);
		holder.text.setText(item.getName());

		return view;
	}

}
