/*
 * List screen of Help Identify choices. On each start it sets the title and a fresh
 * HelpIdChoiceAdapter, and on a click it maps the position to a HelpIdChoice to either launch
 * HelpIdActivity or open the Chemmist tool through the application mediator.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;

public class HelpIdChoiceFragment extends ListFragment {

    //region Overrides of Fragment

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(getActivity().getResources().getString(R.string.HelpIdChoice_Title));
        HelpIdChoiceAdapter adapter = new HelpIdChoiceAdapter(getActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position is used directly as the choice code, which works because the adapter orders
        // its rows by code.
        switch (HelpIdChoiceAdapter.HelpIdChoice.get(position)) {
            case HelpId:
                getActivity().startActivity(new Intent(getActivity(), HelpIdActivity.class));
                break;
            case Chemmist:
                WiserApplication.getMediator(getContext()).showTool(getActivity(), ToolInfo.findChemmItem());
                break;
        }
    }

    //endregion
}
