package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import gov.nih.nlm.wiser.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flattens several section adapters into one list. Each section takes one header row followed by
 * its adapter's rows, in the order the sections were added.
 */
public class SeparatedListAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, and that order fixes every row position. Adding a title
     * twice keeps one map entry but two entries in headers.
     */
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;
    /**
     * AF: pos after the header of question. At that point we have no item
     */
    public final static int QUESTION_HEADER_POS = 1;

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context,R.layout.chemmist_list_header);
    }

    /**
     * Behavior: add a section to the ListView, it display the header of section first and
     * then the section with sub-items.
     * For each section (sub-list) there is a specific adapter.
     * @param section The title of the section
     * @param adapter The section of the list
     */
    public void addSection(String section, Adapter adapter) {
        // headers and sections are filled in the same order so getView can find a header by
        // section index.
        headers.add(section);
        sections.put(section, adapter);
    }

    /**
     * Behaviour: Get the item in the position, first I check if the position is the first item or not
     * then I control is the item is a element of a section or no.
     */
    public Object getItem(int position) {

        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            // The +1 counts the header row. For sections of 3 and 2 items, rows are 0 header, 1-3
            // items, 4 header, 5-6 items.
            int size = adapter.getCount() + 1;

            if(position == 0) return section;
            if(position < size) return adapter.getItem(position - 1);

            position -= size;
        }

        // Reached only for a position at or past getCount().
        return null;
    }

    /**
     * Behavior: count items (all sections plus header)
     */
    public int getCount() {
        int total = 0;
        for(Adapter adapter : this.sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    public int getViewTypeCount() {
        // Starts at 1 to reserve type 0 for headers.
        int total = 1;

        /**
         * AF: for each section (one adapter), we sum adapter.getViewTypeCount()
         */
        for(Adapter adapter : this.sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    /**
     * AbstractionFunction: Id with respect to type and position. ViewType 0 means that isEnabled is false.
     * Behavior: iterates sections (managing the flag showing if we are in a section or in a sub-list) and return the
     * current id with respect to current flag and position.
     *
     * Sub-List means that we are inside a section.
     */
    public int getItemViewType(int position) {
        // Each section's types are shifted past the header type and all earlier sections' types.
        // If the first section has 2 types (1-2), the second section's types start at 3.
        int type = 1;

        /**Behavior: iterating sections, when we find a correct section then take an
         * item from the section.
         * If we are in a sections we add a number
         */
        for(Object header : this.sections.keySet()) {
            Adapter adapter = sections.get(header);
            int size = adapter.getCount() + 1;

            if(position == 0) return TYPE_SECTION_HEADER; //if this item is a header.

            /**
             * If we are in a section i add the ViewType of the header and i return fo the adapter call.
             * If not: i make an iteration.
             */
            if(position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Returned only for a position past the end.
        return -1;
    }

    /**
     * Behavior: show the item enabled or disabled, if it is an header or a title.
     * ViewType=0: i'm in a header ; Usable = false
     * ViewType!=0: item is in a sublist; Usable = true, except the position right after the first header
     */
    public boolean isEnabled(int position) {
        // Row 1 is always disabled as well, which is the first row after the first header.
        return (getItemViewType(position) != TYPE_SECTION_HEADER && position!= QUESTION_HEADER_POS);
    }

    /**
     * Behavior: Get the correct view with respect to the type of item.
     * It iterates: if header returns the header of the item
     * if element of a section: i take the correct view from the adapter list of the section
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int typeView = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // typeView counts sections passed, which is the index of this section's title in
            // headers.
            if(position == 0) return headers.getView(typeView, convertView, parent);
            if(position < size) return adapter.getView(position - 1, convertView, parent);

            //otherwise jump into next section
            position -= size;
            typeView++;
        }
        return null;
    }

    /**
     * Headers are not selectable.
     */
    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when sections are added.
        return position;
    }

}
