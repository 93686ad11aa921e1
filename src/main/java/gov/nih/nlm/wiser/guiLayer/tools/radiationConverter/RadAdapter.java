/*
 * Feeds a ListView from an ordered map of label-to-value strings, showing each key as a row's name
 * and its value beside it. Row positions follow the map's iteration order, captured once when the
 * adapter is built. The input flag picks one of two row layouts, and both paths reuse recycled
 * rows through a ViewHolder kept in the view's tag.
 */
package gov.nih.nlm.wiser.guiLayer.tools.radiationConverter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;

import java.util.LinkedHashMap;

public class RadAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty map with the caller's map, so value changes made by the
	 * caller show on the next redraw.
	 */
	private LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();
	private Context mContext;
	private String[] mKeys;
	// input or output
	private boolean isInput;


	/**
	 * Keeps the two TextViews found at inflation so a recycled row skips findViewById.
	 */
	private static class ViewHolder {

		TextView nameView;
		TextView valueView;

	}

	// constructor
	public RadAdapter(Context c, LinkedHashMap<String, String> d, boolean input) {
		mContext = c;
		mData = d;
		// For a map {Type→A, Unit→B} this gives ["Type","Unit"], so position 1 is Unit; keys added
		// to the map later are missing here, so a caller that adds rows must build a new adapter.
		mKeys = mData.keySet().toArray(new String[mData.size()]);
		isInput = input;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// Position maps to a key, then the key to its value, so this returns the value string and
		// not the row name.
		return mData.get(mKeys[position]);

	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (isInput) {
			view = getInputView(position, convertView, parent);
		} else {

			view = getOutputView(position, convertView, parent);

		}

		return view;

	}

	private View getOutputView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String label = mKeys[position];
		String value = (String) getItem(position);


		// check if the view already exists
		if (convertView == null) {

			// inflate views from radiation_converter_output_list_item
			// resource
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing false for attachToRoot leaves adding the row to the ListView, while parent
			// still supplies layout parameters.
			convertView = inflater.inflate(R.layout.radiation_converter_output_list_item, parent, false);
			// using the view holder
			holder = new ViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.rucOutputName);

			holder.valueView = (TextView) convertView.findViewById(R.id.rucOutputValue);

			convertView.setTag(holder);

		} else {
			// A recycled row carries the holder that was set in its tag when it was inflated.
			holder = (ViewHolder) convertView.getTag();

		}

		holder.nameView.setText(label);
		holder.valueView.setText(value);

		return convertView;
	}

	private View getInputView(int position, View convertView, ViewGroup parent) {
		String label = mKeys[position];
		String value = (String) getItem(position);

		ViewHolder holder;
		// check if the view already exists
		if (convertView == null) {

			// inflate views from radiation_converter_input_list_item
			// resource
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.radiation_converter_input_list_item, parent, false);
			// using the view holder
			holder = new ViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.rucInputName);

			holder.valueView = (TextView) convertView.findViewById(R.id.rucInputValue);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.nameView.setText(label);
		holder.valueView.setText(value);

		return convertView;
	}
}
