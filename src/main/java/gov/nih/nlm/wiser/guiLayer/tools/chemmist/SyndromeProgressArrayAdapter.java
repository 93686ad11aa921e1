/*
 * Renders each SyndromeProgressInfo as a row with a name, a progress bar and a one-decimal value,
 * reusing recycled rows through a ViewHolder kept as the row's tag. While a row shows an item,
 * getView links that item to the row's ProgressBar with setProgressBar. When a row is recycled,
 * the item it showed before is unlinked first, so a given bar is linked to only the item now
 * displayed in it. The bar's progress drawable is picked once per inflated row, from the color
 * passed to the constructor.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;

import java.text.DecimalFormat;
import java.util.List;

public class SyndromeProgressArrayAdapter extends ArrayAdapter<SyndromeProgressInfo>{

    private ShapeDrawable mPgDrawable;
    private ClipDrawable mPgClipDrawable;
    private Context mContext;
    /**
     * Compared with COLOR_GRAY in setProgressBarColor; any other value selects the blue progress
     * drawable.
     */
    private int color;

    private static int COLOR_GRAY = Color.parseColor("#A9A9A9");
    private static int COLOR_BLUE = Color.parseColor("#0000FF");

    /**
     * Cached per inflated row so findViewById runs once per row; info records which item the row
     * currently shows so that item can be unlinked when the row is reused.
     */
    private static class ViewHolder {
        SyndromeProgressInfo info;
        ProgressBar progressBar;
        TextView textView;
        TextView textValue;
    }

    /**
     * @param color color of the progress bar, it can be blue or grey
     * @param context the context of the interface
     */
    public SyndromeProgressArrayAdapter(Context context, int resource, List<SyndromeProgressInfo> objects, int color) {
        super(context, resource, objects);
        this.color = color;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        SyndromeProgressInfo progressInfo = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chemmist_progressbar, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.syndromeName);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.syndromeProgressBar);
            viewHolder.progressBar.setBackground(mContext.getResources().getDrawable(R.drawable.progress_background));
            // Styling happens only here, on inflation; a recycled row keeps the drawable it got
            // then, which matches for every row because color is fixed per adapter.
            setProgressBarColor(viewHolder);
            viewHolder.textValue = (TextView) convertView.findViewById(R.id.syndromeValue);
            viewHolder.info = progressInfo;
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The recycled row's bar now belongs to a new item, so the old item drops its
            // reference before the new item takes it.
            viewHolder.info.setProgressBar(null);
            viewHolder.info = progressInfo;
            viewHolder.info.setProgressBar(viewHolder.progressBar);
        }

        viewHolder.textView.setText(progressInfo.getSyndromeName());
        // The cast truncates, so a progress of 2.7 fills the bar to 2 while the text beside it
        // reads 2.7.
        viewHolder.progressBar.setProgress((int)progressInfo.getProgress());
        viewHolder.progressBar.setMax((int)progressInfo.getMaxQuestion());
        // The pattern "0.0" gives exactly one decimal, e.g. 3 becomes 3.0 and 2.46 becomes 2.5.
        DecimalFormat df = new DecimalFormat("0.0");
        String progress = df.format(progressInfo.getProgress());
        viewHolder.textValue.setText(progress);

        // Runs on both paths, so a freshly inflated row is also linked to its item here.
        progressInfo.setProgressBar(viewHolder.progressBar);

        return convertView;
    }

    private void setProgressBarColor(ViewHolder viewHolder){

        float[] outerR = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        mPgDrawable = new ShapeDrawable(rr);
        mPgDrawable.getPaint().setColor(color);

        mPgClipDrawable = new ClipDrawable(mPgDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        // Exact match on the gray value; any other color, even another shade of gray, gets the
        // blue drawable.
        if(color == COLOR_GRAY){ // custom progress bar for grey color
            viewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_grey));
        }
        else{// custom progress bar for blue color
            viewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_blue));
        }

    }
}
