/*
 * Lists the answers from the host activity's Chemmist state. Tapping a row sends the questionnaire
 * back to that answer's question. The host must be a ChemmistTool: the fragment casts
 * getActivity() to reach getChemmistState() and startQuestions().
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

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
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;

import java.util.List;

public class ChemmistHistoryFragment extends Fragment{

	private Context mContext;	

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);				
		mContext = getActivity().getApplicationContext();
		
		// set fragment view
		View view = inflater.inflate(R.layout.chemmist_history_fragment, container, false);
        
		// access work with fragment views
	    final ListView historyListView = (ListView) view.findViewById(R.id.historyListView);
	    TextView historyInstruction = (TextView) view.findViewById(R.id.tvHistoryInstruction);
		
		// This is the live history list, so the adapter shows the same object that Chemmist
		// changes.
		List<ChemmistAnswer> answersList = ((ChemmistTool)getActivity()).getChemmistState().getHistory().getAnswers();
		
		if(answersList.size() > 0) 
			historyInstruction.setText(R.string.Chemmist_history_instruction);
		else 
			historyInstruction.setText(R.string.Chemmist_history_nohistory);
		
		// Rows use the platform's two-line list layout.
		final HistoryAdapter myAdapter = new HistoryAdapter(mContext, android.R.layout.simple_list_item_2, answersList, inflater);

        historyListView.setAdapter(myAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> av, View v, int itemNumber, long id) {
				System.out.println("current question is: " + ((ChemmistTool)getActivity()).getChemmistState().getCurrentQuestion());
				((ChemmistTool)getActivity()).getChemmistState().setCurrentQuestion(mContext, myAdapter.getItem(itemNumber).getQuestion());				
				System.out.println("current question is now: " + ((ChemmistTool)getActivity()).getChemmistState().getCurrentQuestion());
				displayQuestions();
	        }
		});
		return view;		
	}

	private void displayQuestions(){
		((ChemmistTool)getActivity()).startQuestions();
	}

}
