package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.FlowDecision;

import java.util.LinkedHashMap;

/**
 * Used to display the FlowChart history.  If the user clicks on a
 * history item, all history items that occur following that decision
 * should be removed and replaced by the selected choice;
 */
public class FlowChartHistoryFragment extends Fragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.flowchart_history_fragment, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = getActivity();

        // Done in onResume so the list and instruction reflect the history each time this screen
        // is shown.
        ListView triageListView = (ListView) getView().findViewById(R.id.triageHistoryListView);
        TextView instructionTextView = (TextView) getView().findViewById(R.id.triageHistoryInstructionTextView);
        // The activity's live map, which FlowChartFragment trims after a history click.
        LinkedHashMap<FlowDecision, String> data  = ((FlowChart) getActivity()).getTriageData();
        // An empty history shows the no-history message instead of the instructions.
        if (data.size() > 0) {
            instructionTextView.setText(R.string.flowchart_history_instruction);
        } else {
            instructionTextView.setText(R.string.flowchart_history_nohistory);
        }
        triageListView.setAdapter(new FlowChartHistoryAdapter(mContext, data));
        triageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //These two lines are needed for setting the index and and flag on the main FlowChart activity
                //these important pieces of data are required to handle the backup of history
                //when selection occurs.
                ((FlowChart) getActivity()).setHistoryIndexSelected(position);
                ((FlowChart) getActivity()).setClickedHistoryItem(true);
                //Remove the history fragment
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        ((FlowChart) getActivity()).saveDecisionData();
    }
}
