/*
 * Shows the flow chart's preview image bytes as a bitmap in a TappableImageView. The caller must
 * call setFlowChartdata before the fragment starts, as FlowChartFragment does before replacing
 * itself with this fragment. After recreation the setter's value is gone, so onCreateView loads
 * the chart again by the tag that onSaveInstanceState stored.
 */
package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.dao.FlowChartDAO;
import gov.nih.nlm.wiser.dataAccess.data.FlowChartData;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView;

/**
 * Used to display the FlowChart graphic.  The flowChartdata.mPreviewImage contains
 * the preview FlowChart image.
 */
public class FlowChartImageFragment extends Fragment {
    private static final String CHART_TAG_KEY = "CHART_TAG";
    private Context mContext;
    private FlowChartData mFlowChartdata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated instance has no chart data yet, so the chart is looked up again by its saved
        // tag.
        if (savedInstanceState != null) {
            String tag = savedInstanceState.getString(CHART_TAG_KEY);
            mFlowChartdata= new FlowChartDAO().FindFlowChart(tag);
        }
        View view = inflater.inflate(R.layout.flowchart_chart_fragment, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mContext= getActivity();
        TappableImageView imageView = (TappableImageView) getView().findViewById(R.id.imageViewFlowChart);
        // Decodes the whole byte array on every start, including when the fragment returns from
        // the back stack.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(mFlowChartdata.getmPreviewImage(), 0, mFlowChartdata.getmPreviewImage().length));
    }

    /**
     * Save the current tag for the FlowChart that this fragment used to render its image.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // mFlowChartdata must be non-null here, or getTag cannot supply the tag that a recreated
        // fragment needs.
        savedInstanceState.putString(CHART_TAG_KEY, mFlowChartdata.getTag());
    }

    public FlowChartData getFlowChartdata() {
        return mFlowChartdata;
    }

    public void setFlowChartdata(FlowChartData flowChartdata) {
        this.mFlowChartdata = flowChartdata;
    }


}
