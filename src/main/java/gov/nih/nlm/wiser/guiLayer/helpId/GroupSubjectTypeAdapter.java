package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;

import java.util.List;
import java.util.Locale;

/**
 * Adapter to display list of the subject types that can be used for grouping results from
 * chemical style/e-response searches.
 *
 * The display name for each item is determined by looking up the name of a resource defined
 * elsewhere.
 */
public class GroupSubjectTypeAdapter extends DefaultListAdapter<SearchSubject.SubjectType> {

    // Constants used for string resources for subject type names, which begin with
    // a common prefix, and are followed by an integer unique to each subtype
    private static final String TYPE_NAME_KEY_FORMAT = "SubjectType_%d";
    /**
     * Used with getIdentifier to find names by a built key; for example, code 3 gives
     * "SubjectType_3" among the string resources.
     */
    private static final String STRING_DEF_TYPE = "string";


    public GroupSubjectTypeAdapter(Context context, List<SearchSubject.SubjectType> objects) {
        super(context, objects);
    }


    // Returns the view for the subject type at the specified position, using a view holder
    // to avoid repeated calls to findViewById.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Inflate the layout using the default layout
        ItemViewHolder itemHolder;
        if (convertView == null) {
            view = getInflater().inflate(R.layout.help_id_subject_type_list_item,
                    parent, false);

            // Set up the view holder pattern
            itemHolder = new ItemViewHolder();
            itemHolder.subjectTypeName = (TextView) view.findViewById(R.id.subjectTypeName);
            view.setTag(itemHolder);
        } else {
            view = convertView;
            itemHolder = (ItemViewHolder) view.getTag();
        }

        // Determine the resource ID and set the name of the subject type item
        SearchSubject.SubjectType subjectType = getItem(position);
        int subjectTypeCode = subjectType.getCode();
        String subjectTypeKeyStr = String.format(Locale.US, TYPE_NAME_KEY_FORMAT, subjectTypeCode);
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        // Every listed type needs a string resource with that name, because getIdentifier returns
        // 0 when none exists.
        int resourceId = resources.getIdentifier(subjectTypeKeyStr, STRING_DEF_TYPE, packageName);
        // setText takes the resource ID, so the text follows the device locale.
        itemHolder.subjectTypeName.setText(resourceId);

        return view;
    } // End of getView method


    // Used as the view holder pattern for performance, avoiding findViewById if not necessary
    private static class ItemViewHolder {
        public TextView subjectTypeName;
    }

} // End of GroupSubjectTypeAdapter class
