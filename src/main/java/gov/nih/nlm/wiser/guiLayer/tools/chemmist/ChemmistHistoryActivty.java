/*
 * Shows the history map from the ChemmistData singleton in a list and lets the user pick an entry.
 * Picking stores the clicked row position as the selected history index and closes the activity.
 * Another screen can then read that index from the singleton.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswerIDText;

import java.util.LinkedHashMap;

public class ChemmistHistoryActivty extends DbActionBarActivity {	

	private Context mContext;	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the singleton so that it does not keep a reference
        // to this activity.
        mContext = getApplicationContext();
        
        // set view
        setContentView(R.layout.chemmist_history_fragment);
                        
        // access work with fragment views
        ListView mHistoryListView = (ListView) findViewById(R.id.historyListView);
        TextView mHistoryInstructionTextView = (TextView) findViewById(R.id.tvHistoryInstruction);
        
        // get history from singleton
        LinkedHashMap<String, ChemmistAnswerIDText> historian = ChemmistData.getInstance(mContext).getChemmistHistorian();
        // An empty history shows the no-history message instead of the instructions.
        if(historian.size() > 0) 
        	mHistoryInstructionTextView.setText(R.string.Chemmist_history_instruction);
        else 
            mHistoryInstructionTextView.setText(R.string.Chemmist_history_nohistory);

        // map the linked hash map to the list view
        HashMapAdapter adapter = new HashMapAdapter(mContext, historian);
        mHistoryListView.setAdapter(adapter);        
        // Only the row position is stored, not the map key. A reader of the index must rely on the
        // map's insertion order staying the same.
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int itemNumber, long id) {
                
                // set history index selected
                ChemmistData.getInstance(mContext).setHistoryIndexSelected(itemNumber);
                
                // return to callerActivity
                finish();
            }
        });
    }    
}
