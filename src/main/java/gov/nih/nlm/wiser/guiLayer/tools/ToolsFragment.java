/*
 * Loads the tool items for one menu level from the database and shows them in a list whose clicks
 * go to the hosting activity. The parent id comes from the fragment arguments. If no item has that
 * id, the top-level items are shown, minus those without children, under the generic tools title.
 * Otherwise the parent's children are shown under the parent's name.
 */
package gov.nih.nlm.wiser.guiLayer.tools;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.dao.ToolItemDAO;
import gov.nih.nlm.wiser.dataAccess.data.ToolItem;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends Fragment {

    List<ToolItem> toolItems;
    private ListView toolsList;
    private ToolsAdapter adapter;

    public ToolsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is created, as ToolsActivity does; without
        // them getArguments() is null.
        int parentId = getArguments().getInt(ToolsActivity.EXTRA_PARENT_ID);
        ToolItemDAO dao = new ToolItemDAO();
        try {
            ToolItem parent = dao.findById(parentId);
            if (parent == null) {
                toolItems = dao.findTopLevelItems();
                // filter tools removing menus without menu items
                toolItems = removeEmptyTools(toolItems);
                getActivity().setTitle(R.string.title_tools_activity);
            } else {
                toolItems = dao.findChildren(parent);
                getActivity().setTitle(parent.getName());
            }
            adapter = new ToolsAdapter(getActivity(), toolItems);

        } catch (DataAccessException e) {
            Log.e(getClass().getName(), "Couldn't set tool title", e);
        }
        View view = inflater.inflate(R.layout.tools_list, container, false);
        toolsList = (ListView) view.findViewById(R.id.tool_list);
        toolsList.setAdapter(adapter);
        // The host activity must implement OnItemClickListener, or this cast throws
        // ClassCastException.
        toolsList.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
        view.setTag(toolsList);
        return view;
    }

    /**
     * Runs one children query per item. For example, top-level items A with three children and B
     * with none give just [A].
     */
    private List<ToolItem> removeEmptyTools(List<ToolItem> toolItems) throws DataAccessException {
        List<ToolItem> toolItemList = new ArrayList<>();
        ToolItemDAO dao = new ToolItemDAO();
        for (ToolItem toolItem: toolItems) {
            if (dao.findChildren(toolItem).size() > 0) {
                toolItemList.add(toolItem);
            }
        }
        return toolItemList;
    }
}
