/*
 * Shows each entry of an insertion-ordered map as a two-line row, with the key as the question and
 * the entry's answer text as the answer. The keys are copied into an array once, so a list
 * position picks a key by index and the map then supplies that key's entry. getView inflates a row
 * only when no recycled view is passed in, and it keeps that row's text views in a holder on the
 * view's tag.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswerIDText;

import java.util.LinkedHashMap;

public class HashMapAdapter extends BaseAdapter {

    Context mContext;
    private LinkedHashMap<String, ChemmistAnswerIDText> mData = new LinkedHashMap<String, ChemmistAnswerIDText>();
    private String[] mKeys;

    public HashMapAdapter(Context c, LinkedHashMap<String, ChemmistAnswerIDText> data) {
        mContext = c;
        mData = data;
        // Fixes the key order at construction. With a LinkedHashMap this is insertion order, so
        // position 0 is the first key added.
        mKeys = data.keySet().toArray(new String[data.size()]);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mData.get(mKeys[position])).getAnswerText();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the row's position, not a value taken from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null.
        // if so, we have to inflate it.
        if(v == null) {

            LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            v = inflater.inflate(R.layout.chemmist_history_items, parent, false);

            // set up the ViewHolder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.questionTextView = (TextView) v.findViewById(R.id.questionChemmistHistory);
            viewHolder.answerTextView = (TextView) v.findViewById(R.id.answerChemmistHistory);

            // store the holder with the view.
            v.setTag(viewHolder);

        }
        // Receive the holder
        ViewHolder holder = (ViewHolder) v.getTag();

        String question = mKeys[position];
        // The cast relies on getItem returning the answer text for the same key that is shown as
        // the question.
        String answer = (String) getItem(position);

        holder.questionTextView.setText(question);
        holder.answerTextView.setText(answer);

        return v;
    }

    // ViewHolder pattern
    private static class ViewHolder{
        /**
         * The holder is filled once per inflated row, so recycled rows skip both findViewById
         * lookups.
         */
        TextView questionTextView;
        TextView answerTextView;
    }
}
