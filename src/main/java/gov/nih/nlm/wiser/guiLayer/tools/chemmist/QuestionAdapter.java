/*
 * Shows a single question as a non-selectable row: its title with the Chemmist_Question_Mark
 * string appended, and its description below. A null question gives a count of 0, so the list asks
 * for no row. Otherwise there is one row, and its id is the question's database id.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistQuestion;

public class QuestionAdapter extends BaseAdapter {
    private Context mContext;
    private ChemmistQuestion mQuestion;
    private LayoutInflater mInflater;

    public QuestionAdapter(Context context, ChemmistQuestion question, LayoutInflater inflater){
        super();
        this.mContext = context;
        this.mQuestion = question;
        this.mInflater = inflater;
    }

    @Override
    public int getCount(){
        return mQuestion == null ? 0 : 1;
    }

    @Override
    public Object getItem(int index){
        // The index is ignored because there is at most one item.
        return mQuestion;
    }

    @Override
    public long getItemId(int position){
        return mQuestion.getDbId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        if(view == null){
            view = mInflater.inflate(R.layout.chemmist_question_item, parent, false);
        }

        TextView titleView = view.findViewById(R.id.chemmist_question_title);
        TextView descriptionView = view.findViewById(R.id.chemmist_question_description);

        titleView.setText(mQuestion.getTitle());
        // append adds to the title just set, so setText must run first or the suffix would be
        // overwritten.
        titleView.append(mContext.getString(R.string.Chemmist_Question_Mark));
        descriptionView.setText(mQuestion.getDesc());

        return view;
    }

    @Override
    public boolean isEnabled(int position){
        // Every row reports disabled, so the question cannot be clicked or selected, and
        // areAllItemsEnabled agrees with this.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled(){
        return false;
    }
}
