/*
 * Lists ReactGasProduct items through DefaultListAdapter, which supplies the inflater and getItem.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, so findViewById runs
 * only when a row is first inflated, and each call only sets the row's text to the product's
 * display name.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.ReactGasProduct;

import java.util.ArrayList;

/**
 * One row per gas product, showing its display name.
 */
public class GasAdapter extends DefaultListAdapter<ReactGasProduct>
{
	private static class ViewHolder
	{
		public TextView text;
	}

	public GasAdapter(Context context, ArrayList<ReactGasProduct> gases)
	{
		super(context, gases);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving it to the list to add the row.
			convertView = getInflater().inflate(R.layout.chem_react_gas_list_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row from this adapter always carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(getItem(position).getDisplayName());
		return convertView;
	}
}
