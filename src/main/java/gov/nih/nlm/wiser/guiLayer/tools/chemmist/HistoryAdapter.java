/*
 * Lists stored answers, one row per ChemmistAnswer, showing the title of its question above the
 * answer's description. The same list is handed to ArrayAdapter and also kept here, and count,
 * item and id all read the kept list directly. Row views are recycled, but their text views are
 * looked up again on every bind.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<ChemmistAnswer> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChemmistAnswer> mHistory;

    public HistoryAdapter(Context context, int resource, List<ChemmistAnswer> objects, LayoutInflater inflater) {
        super(context, resource, objects);
        mContext = context;
        mHistory = objects;
        mInflater = inflater;
    }

    @Override
    public int getCount(){
        return this.mHistory.size();
    }

    @Override
    public ChemmistAnswer getItem(int index){
        return this.mHistory.get(index);
    }

    @Override
    public long getItemId(int position){
        // Uses the answer's database id as the row id, so ids follow the stored records rather
        // than list positions.
        return this.mHistory.get(position).getDbId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if(view == null){
            view = mInflater.inflate(R.layout.chemmist_history_items, parent, false);
        }

        ChemmistAnswer item = getItem(position);

        // No holder is cached, so both lookups run for every row bound, recycled or not.
        TextView questionView = (TextView)view.findViewById(R.id.questionChemmistHistory);
        TextView answerView = (TextView)view.findViewById(R.id.answerChemmistHistory);

        questionView.setText(item.getQuestion().getTitle());
        answerView.setText(item.getDesc());

        return view;
    }
}
