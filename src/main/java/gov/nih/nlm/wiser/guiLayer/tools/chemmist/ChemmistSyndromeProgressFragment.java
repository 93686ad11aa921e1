/*
 * Lists every syndrome with its current value from the Chemmist state, drawn by
 * SyndromeProgressArrayAdapter in the state's current color. Tapping a row opens that syndrome's
 * reference document in the "chemm" topic type. Unlike the activity version, the document name
 * comes from the tapped item rather than from a fixed position table. The host activity must be a
 * ChemmistTool.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistSyndrome;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;

import java.util.ArrayList;
import java.util.List;

public class ChemmistSyndromeProgressFragment extends Fragment {
    //Instance variables...
    private Context mContext;

    private static final String CHEMM_TOPIC_TYPE_NAME = "chemm";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The activity context serves both the adapter and the reference mediator.
        mContext = this.getActivity();

        View syndromeProgressFGView = inflater.inflate ( R.layout.chemmist_syndromeprogress, container, false );
        ListView listView = syndromeProgressFGView.findViewById ( R.id.syndromeprogessListView );
        List<ChemmistSyndrome> allSyndromes = ChemmistSyndrome.getAllSyndromes();
        List<SyndromeProgressInfo> syndromeInfoList = new ArrayList<>();

        // Each syndrome's order becomes a SyndromeId index as order / 10 - 1. For example, order
        // 10 gives index 0 and order 30 gives index 2. An order below 10, or one past the enum's
        // range, throws ArrayIndexOutOfBoundsException.
        for ( ChemmistSyndrome syndrome : allSyndromes ) {
            // syndrome orders are multiples of 10, starting at 10
            SyndromeProgressInfo info = new SyndromeProgressInfo (
                    syndrome,
                    ((ChemmistTool) getActivity()).getChemmistState().getSyndromeValue(
                            Chemmist.SyndromeId.values()[syndrome.getOrder() / 10 - 1] ),
                    10.0 );
            syndromeInfoList.add ( info );
        }

        final SyndromeProgressArrayAdapter myAdapter = new SyndromeProgressArrayAdapter(
                mContext,
                R.id.syndromeprogessListView,
                syndromeInfoList,
                ((ChemmistTool) getActivity()).getChemmistState().getCurrentColor() );

        listView.setAdapter ( myAdapter );

        listView.setOverScrollMode ( View.OVER_SCROLL_ALWAYS );

        listView.setOnItemClickListener (
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick ( AdapterView<?> adapter, View v, int position, long arg3 ) {

                        // Items were added in getAllSyndromes order, so the row position indexes
                        // straight into them.
                        SyndromeProgressInfo syndromeInfo = myAdapter.getItem ( position );
                        String referenceDocName = syndromeInfo.getReferenceDoc();

                        WiserApplication.getReferenceMediator ( mContext ).showReferenceDoc ( mContext,
                                ReferenceDocument.Companion.find ( referenceDocName,
                                        ReferenceTopicType.Companion.find ( CHEMM_TOPIC_TYPE_NAME ) ) );
                    }
                }
        );

        return syndromeProgressFGView;
    }

}
