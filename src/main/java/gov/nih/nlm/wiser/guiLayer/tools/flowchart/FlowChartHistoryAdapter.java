package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.FlowDecision;

import java.util.LinkedHashMap;

/**
 * Adapter for the flow chart history list
 */
public class FlowChartHistoryAdapter extends BaseAdapter {

    Context mContext;
    private LinkedHashMap<FlowDecision, String> mData = new LinkedHashMap<FlowDecision, String>();
    private FlowDecision[] mKeys;

    /**
     * Used to construct a new instance of FlowChartHistoryAdapter.
     */
    public FlowChartHistoryAdapter(Context context, LinkedHashMap<FlowDecision, String> data) {
        mContext = context;
        mData = data;
        // Keys are copied once, so position n is the nth decision in insertion order. A new
        // adapter is built each time the history screen resumes.
        mKeys = mData.keySet().toArray(new FlowDecision[mData.size()]);
    }

    /**
     * A ViewHolder represents one row in the list view.
     */
    private static class ViewHolder {
        TextView questionTextView;
        TextView answerTextView;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Gets the answer text of the item at a specific index
     */
    @Override
    public Object getItem(int position) {
        // The answer text recorded for the decision at this position.
        return mData.get(mKeys[position]);
    }


    /**
     * Set up the view for one item in the list view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlowDecision question = mKeys[position];
        String answer = (String) getItem(position);

        ViewHolder viewHolder;
        // Reuses the row and its cached views when the list recycles a row.
        if ( convertView == null ) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chemmist_history_items,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.questionTextView = (TextView)convertView.findViewById(R.id.questionChemmistHistory);
            viewHolder.answerTextView = (TextView)convertView.findViewById(R.id.answerChemmistHistory);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Uses the plain-text form of the decision, since a TextView shows the text as is.
        viewHolder.questionTextView.setText(question.getHistoryNoHtmlDesc());
        viewHolder.answerTextView.setText(answer);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }
}
