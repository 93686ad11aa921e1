/*
 * Supplies a list section with exactly one row, the help tip layout, which has no data bound to
 * it. getItem returns a fixed label and the id is always 0.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gov.nih.nlm.wiser.R;

public class HelpTipSectionAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public HelpTipSectionAdapter(LayoutInflater inflater){
        this.mInflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if( v == null) {
            // A recycled view is returned unchanged because the row content is static.
            v = mInflater.inflate(R.layout.chemmist_help_tip_item, parent, false);
        }

        return v;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return "Help Tip";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
