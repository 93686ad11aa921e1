/*
 * Activity form of the syndrome progress list. It inflates the same layout as
 * ChemmistSyndromeProgressFragment and attaches a SyndromeProgressArrayAdapter drawn in
 * ChemmistData's progress color. Tapping a row opens a reference document in the "chemm" topic
 * type. The document is chosen by the row's fixed position, not by the adapter's item.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;

import java.util.ArrayList;
import java.util.List;

public class ChemmistSyndromeProgressActivity extends DbActionBarActivity {

    private Context mContext;
    private double[] syndromeValues;

    private static final String CHEMM_TOPIC_TYPE_NAME = "chemm";

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        // The activity itself serves as the context for ChemmistData and for the reference
        // mediator in the click handler.
        mContext = this;
        setContentView ( R.layout.chemmist_syndromeprogress);
        ListView listView = findViewById ( R.id.syndromeprogessListView );


        syndromeValues = getIntent().getDoubleArrayExtra( "syndromeInfo" );
        List<SyndromeProgressInfo> syndromeInfoList = new ArrayList<SyndromeProgressInfo>();
        SyndromeProgressArrayAdapter myAdapter = new SyndromeProgressArrayAdapter(
                this.getApplicationContext(),
                R.id.syndromeprogessListView,
                syndromeInfoList,
                ChemmistData.getInstance ( mContext ).getProgressColor() );

        listView.setAdapter ( myAdapter );

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick ( AdapterView<?> adapter, View v, int position, long arg3 ) {

                        // Get the referenceDocName for the correct syndrome within the list
                        String referenceDocName;
                        // Positions 0 to 3 map to fixed document names in list order. Any other
                        // position gives null, and the tap does nothing.
                        switch (position) {

                            case 0:
                                referenceDocName = "bloodagents.htm";
                                break;

                            case 1:
                                referenceDocName = "nerveagents.htm";
                                break;

                            case 2:
                                referenceDocName = "acutesolvent.htm";
                                break;

                            case 3:
                                referenceDocName = "lungagents.htm";
                                break;

                            default:
                                referenceDocName = null;
                        }

                        // The name is resolved within the "chemm" topic type, and the resulting
                        // document goes to the application's reference mediator for display.
                        if ( referenceDocName != null ) {
                            WiserApplication.getReferenceMediator ( mContext ).showReferenceDoc ( mContext,
                                    ReferenceDocument.Companion.find ( referenceDocName,
                                            ReferenceTopicType.Companion.find ( CHEMM_TOPIC_TYPE_NAME ) ) );
                        }
                    }
                }
        );
    }

}
