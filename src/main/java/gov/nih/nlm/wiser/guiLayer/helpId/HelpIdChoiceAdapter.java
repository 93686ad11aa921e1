/*
 * Supplies one list row per HelpIdChoice constant. Each position is mapped to a constant through
 * the enum's code lookup, so the codes must run 0 to n−1 in the intended row order. getView
 * recycles rows through a ViewHolder and fills the icon, name and description for each choice.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;

import java.util.EnumSet;

public class HelpIdChoiceAdapter extends BaseAdapter {

    //region Attributes

    private Context mContext;

    //endregion

    //region Constructor

    public HelpIdChoiceAdapter(Context context) {
        mContext = context;
    }

    //endregion

    //region Overrides of BaseAdapter

    @Override
    public int getCount() { return HelpIdChoiceAdapter.HelpIdChoice.values().length; }

    /**
     * Returns the enum constant itself, so a click handler can switch on it.
     */
    @Override
    public Object getItem(int position) { return HelpIdChoiceAdapter.HelpIdChoice.get(position); }

    /**
     * The id is just the position.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.help_id_choice_list_item, parent, false);
            holder = new ViewHolder();

            holder.icon = view.findViewById(R.id.choiceIcon);
            holder.choiceName = view.findViewById(R.id.choiceName);
            holder.choiceDesc = view.findViewById(R.id.choiceDesc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every constant needs a case here, or a recycled row would keep the previous row's icon
        // and text.
        switch (HelpIdChoice.get(position)) {
            case HelpId:
                holder.icon.setImageResource(R.drawable.help_id);
                holder.choiceName.setText(R.string.HelpIdChoice_HelpId);
                holder.choiceDesc.setText(R.string.HelpIdChoice_HelpIdDesc);
                break;
            case Chemmist:
                holder.icon.setImageResource(R.drawable.toolchemmist);
                holder.choiceName.setText(R.string.HelpIdChoice_Chemmist);
                holder.choiceDesc.setText(R.string.HelpIdChoice_ChemmistDesc);
                break;
        }

        return view;
    }

    //endregion

    //region Convenience classes

    private static class ViewHolder {
        public ImageView icon;
        public TextView choiceName;
        public TextView choiceDesc;
    }

    public enum HelpIdChoice {
        HelpId(0),
        Chemmist(1);

        /**
         * Doubles as the list position, through lookup.
         */
        private int code;

        HelpIdChoice(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static HelpIdChoice get(int code) {
            // SparseArray returns null for a code with no constant.
            return lookup.get(code);
        }

        /**
         * Filled in the static block below. Enum constants are created before this initializer
         * runs, so every constant is present once the class is initialized.
         */
        private static final SparseArray<HelpIdChoice> lookup = new SparseArray<>();

        static {
            for (HelpIdChoice param : EnumSet.allOf(HelpIdChoice.class))
                lookup.put(param.getCode(), param);
        }
    }

    //endregion
}
