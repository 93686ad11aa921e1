/*
 * Renders each Chemmist answer as a checkable list row and marks the rows whose answer already
 * appears in the history list. Both lists are held by reference, so changes to them show up on the
 * next redraw. getItemId returns the answer's database id rather than its row position.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;

import java.util.List;

public class AnswerAdapter extends BaseAdapter{
	private Context mContext;
    private LayoutInflater mInflater;
    private List<ChemmistAnswer> mAnswers;
    private List<ChemmistAnswer> mHistory;
    

    public AnswerAdapter(Context context, LayoutInflater inflater,
            List<ChemmistAnswer> answers, List<ChemmistAnswer> history) {
        mContext = context;
        mInflater = inflater;
        mAnswers = answers;
        mHistory = history;
    }

    //returns the number of answers
    public int getCount() {
        return mAnswers.size();
    }

    //returns the answer at the specified position
    public ChemmistAnswer getItem(int position) {
        return mAnswers.get(position);
    }

    //returns the db id of the answer, not its position in the list.
    public long getItemId(int position) {
        // The id comes from the answer's stored database id, so two rows can share an id if the
        // answer list holds equal entries.
        return mAnswers.get(position).getDbId();
    }

    //Inflates answers from xml and displays them in the list view. 
    public View getView(int position, View convertView, ViewGroup parent) {
        ChemmistAnswer currentAnswer = getItem(position);
        
        View rowView = null;
        // When convertView is null a new row is inflated from the platform's checked-list layout;
        // otherwise the recycled row is reused.
        if (convertView == null)
        	rowView = mInflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
        else
        	rowView = convertView;

        CheckedTextView checkBoxTV = (CheckedTextView)rowView.findViewById(android.R.id.text1);
        
        checkBoxTV.setText(currentAnswer.getDesc());
        
        // Both branches set the check state and the tint, because a recycled row still carries the
        // state of the answer it last showed. Answers found in the history are checked and their
        // check mark is tinted gray.
        if(mHistory.contains(currentAnswer)){
        	checkBoxTV.setChecked(true);
        	checkBoxTV.getCheckMarkDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#9d9e9d"), PorterDuff.Mode.SRC_ATOP));
        } else {
        	checkBoxTV.setChecked(false);
        	checkBoxTV.getCheckMarkDrawable().clearColorFilter();
        }
        

        return rowView;

    }
}
