package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.dao.FlowChartDAO;
import gov.nih.nlm.wiser.dataAccess.data.FlowAnswer;
import gov.nih.nlm.wiser.dataAccess.data.FlowChartData;
import gov.nih.nlm.wiser.dataAccess.data.FlowDecision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Displays a flow chart: the current decision is shown in a WebView and its answers
 * in a list. Selecting an answer moves to the answer's destination decision; when a
 * decision has no answers the user can start over.
 */
public class FlowChartFragment extends Fragment {

    private FlowChartData mFlowChartData;
    private WebView mWebViewQuestion;
    private LinearLayout mLayoutWebViewContainer;
    private ListView mAnswerListView;
    private ArrayAdapter<String> mAdapter;
    private FlowDecision mCurrentDecision = null;
    private LinearLayout questionPrompt = null;
    private static final String ANDROID_DATA_FORM_CLASS = "dataFormAndroidFlowChart";
    private boolean endOfDecision;
    LinkedHashMap<FlowDecision, String> mFlowChartHistorian;
    private static final String CURRENT_DECISION_KEY = "CURRENT_DECISION";

    private LinearLayout outerContainer;
    private int questionIndex;
    private String mTriageType;
    private static final int NO_INDEX = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // anytime the fragment is destroyed, recreated or hidden
        questionIndex = NO_INDEX;
        // restore application state after configuration change
        if (savedInstanceState != null) {
            int current_id = savedInstanceState.getInt(CURRENT_DECISION_KEY);
            // getInt yields 0 when no decision was saved, so 0 is then passed to FindDecision. The
            // result is a new instance, not the one held as a key in the history map.
            mCurrentDecision = new FlowChartDAO().FindDecision(current_id);
        }
        View v = inflater.inflate(R.layout.tools_flowchart_triage, container, false);
        outerContainer = (LinearLayout) v.findViewById(R.id.relLayoutFlowChart);
        questionPrompt = (LinearLayout) v.findViewById(R.id.flowChartQuestionPrompt);
        ViewGroup parentLayout = (LinearLayout) questionPrompt.getParent();
        questionIndex = parentLayout.indexOfChild(questionPrompt);
        mAnswerListView = (ListView) v.findViewById(R.id.listView_FlowChartAnswer);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTriageType = getArguments().getString("toolArgument");

        // Shares the activity's map, so every answer recorded here appears in the history screen
        // and is saved with the activity.
        mFlowChartHistorian = ((FlowChart) getActivity()).getTriageData();

        // After returning from a replaced fragment the old WebView belonged to the destroyed view.
        // The else branch of createWebView then builds a new one and fills the list at once.
        mWebViewQuestion = createWebView();

        mFlowChartData = new FlowChartDAO().FindFlowChart(mTriageType);

        initializeFlowChart();

        // When the answer was selected, populate it.
        mAnswerListView.setOnItemClickListener((adapterView, answerView, index, id) -> {
            // endOfDecision is set by updateAnswerList when the decision has no answers. The only
            // row is then Start Over, so any click resets.
            if (!endOfDecision) {
                boolean isHistoryData = ((FlowChart) getActivity()).isClickedHistoryItem();

                // On the introduction screen the single row leads to the starting point, and
                // nothing is recorded in history.
                if (mCurrentDecision == null) {
                    mCurrentDecision = mFlowChartData.getStartingPoint();
                } else {
                    if (isHistoryData) {
                        removeAllAfterQuestion(mCurrentDecision);
                        ((FlowChart) getActivity()).setClickedHistoryItem(false);
                        ((FlowChart) getActivity()).setHistoryIndexSelected(NO_INDEX); // default after one use
                    }
                    // grab destDecision for this selected answer
                    FlowAnswer selectedAnswer = mCurrentDecision.getAnswerList().get(index);
                    // add this to the differential decision list
                    mFlowChartHistorian.put(mCurrentDecision, selectedAnswer.getDescription());
                    // the answer holds the id of the next decision
                    mCurrentDecision = new FlowChartDAO().FindDecision(selectedAnswer.getDestDecisionId());
                }
                // display the current decision
                if (mCurrentDecision != null) {
                    // The answer rows are rebuilt in onPageFinished, so they change only once this
                    // page has loaded.
                    setWebViewContent(mCurrentDecision.getDescription());
                }
            } else {
                resetFlowChart();
            }
        });
        //Prepare the option menu
        setHasOptionsMenu(true);
    }
    /**
     * On Save for handling configuration changes
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // save the application state for current decision
        if (mCurrentDecision != null) {
            // Nothing is saved on the introduction screen. Restore then reads the default 0.
            savedInstanceState.putInt(CURRENT_DECISION_KEY, mCurrentDecision.getmId());
        }
    }

    /**
     * Creates the question WebView, replacing any existing one in its container.
     */
    private WebView createWebView() {

        if (mWebViewQuestion == null) {
            mLayoutWebViewContainer = (LinearLayout) getView().findViewById(R.id.webViewFlowChartLinearlayout);
            mWebViewQuestion = new WebView(getActivity());
            mLayoutWebViewContainer.addView(mWebViewQuestion, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mLayoutWebViewContainer = (LinearLayout) getView().findViewById(R.id.webViewFlowChartLinearlayout);
            // Removing the old view keeps a single WebView in the container.
            mLayoutWebViewContainer.removeView(mWebViewQuestion);
            mWebViewQuestion.destroy();
            mWebViewQuestion = new WebView(getActivity());
            mLayoutWebViewContainer.addView(mWebViewQuestion, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            // update our answer list adapter with the selected answer text
            List<String> questionAnswers = updateAnswerList();
            mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, questionAnswers);
            mAnswerListView.setAdapter(mAdapter);
        }
        mWebViewQuestion.setVerticalScrollBarEnabled(false);
        mWebViewQuestion.setHorizontalScrollBarEnabled(false);
        // Rebuilding the list after every load keeps the rows in step with the shown question. It
        // also updates endOfDecision and the prompt visibility.
        mWebViewQuestion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // update our answer list adapter for a new FlowChart question
                List<String> questionAnswers = updateAnswerList();
                mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, questionAnswers);
                mAnswerListView.setAdapter(mAdapter);
            }
        });

        return mWebViewQuestion;
    }

    private void resetFlowChart() {
        endOfDecision = false;
        // This is the activity's map, so reset also empties the history screen and the saved data.
        mFlowChartHistorian.clear();
        mCurrentDecision = mFlowChartData.getStartingPoint();
        // display the first decision
        setWebViewContent(mCurrentDecision.getDescription());
    }

    private void initializeFlowChart() {
        // When the tool Fragment is first loaded, currentQuestion is not defined and we must load the
        // introduction text
        if (mCurrentDecision  == null) {
            // display the introduction text
            setWebViewContent(mFlowChartData.getDescription());
        } else {
            // see if history reversion is needed
            int historyIndexSelected = ((FlowChart) getActivity()).getHistoryIndexSelected();
            // The history position is an index into insertion order. Example: index 2 selects the
            // third decision answered. Out-of-range values leave the current decision unchanged.
            if (historyIndexSelected != NO_INDEX && historyIndexSelected > -1 &&
                    historyIndexSelected < mFlowChartHistorian.size()) {
                Set<Map.Entry<FlowDecision, String>> entrySet = mFlowChartHistorian.entrySet();
                FlowDecision selectedDecision = null;
                int index = 0;
                for (Map.Entry<FlowDecision, String> entry: entrySet) {
                    selectedDecision = entry.getKey();
                    if (index == historyIndexSelected) {
                        break;
                    }
                    index++;
                }
                mCurrentDecision = selectedDecision;
                // A decision taken from history was answered, so it has answers and the end state
                // must be left.
                endOfDecision = false;
            }

            // display the current decision
            setWebViewContent(mCurrentDecision.getDescription());
        }
    }

    private void setWebViewContent(String description) {
        String text = HtmlFormatter.formatSnippet(getActivity(), description, ANDROID_DATA_FORM_CLASS, "");
        // The asset base URL lets relative references in the formatted HTML resolve against the
        // app's assets.
        mWebViewQuestion.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null);
        mWebViewQuestion.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Responsible for creating the main menu in the ActionBar, and associating it with the
     * ActionViews to be displayed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.flowchart_history, menu);
    }

    /**
     * Handle a ActionBar selection. If the icon is for
     * the history icon, then display the history fragment
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;  // we will assume success
        switch (item.getItemId()) {
            case R.id.flowChartReset:
                resetFlowChart();
                break;
            case R.id.triageChart:
                //Display the FlowChart image
                showFlowChartInfo();
                break;
            case R.id.triageHistory:
                //Display the history
                showHistory();
                break;
            default:
                result = false;  // unrecognized menu selection
                break;
        }
        // Only unrecognized items fall through to the default handling.
        return result ? result : super.onOptionsItemSelected(item);
    }

    /**
     * Open up the History fragment.
     */
    private void showHistory() {
        // Replace plus back stack means Back returns here. This fragment's view is recreated, so
        // onCreateView and onStart run again.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        FlowChartHistoryFragment fragment = new FlowChartHistoryFragment();
        fragmentTransaction.replace(R.id.content_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Responsible for finding the current position of the key in the historian
     * and removing all answers once the selected answer has been found.  We want
     * only answers presented up to that position.
     */
    private void removeAllAfterQuestion(FlowDecision currentDecision) {
        // Entries are removed only after the decision itself, so its own old answer stays until a
        // new click replaces it.
        boolean found = false;
        Set<Map.Entry<FlowDecision,String>> entrySet = mFlowChartHistorian.entrySet();
        Iterator<Map.Entry<FlowDecision, String>> entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<FlowDecision,String> entry = entryIterator.next();
            FlowDecision key = entry.getKey();
            if (found) {
                entryIterator.remove();
            }
            // Compares by reference. If no key is the same instance, nothing is removed.
            if (key == currentDecision) {
                found = true;
            }
        }
    }

    /**
     * Open up the Image fragment.
     */
    private void showFlowChartInfo() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        FlowChartImageFragment fragment = new FlowChartImageFragment();
        fragment.setFlowChartdata(mFlowChartData);
        fragmentTransaction.replace(R.id.content_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Builds the answer texts for the current decision: the introduction answer when
     * no decision is selected yet, the start over text when the decision has no answers.
     *
     * @return the answer texts to display
     */
    private List<String> updateAnswerList() {
        final List<String> questionAnswers = new ArrayList<String>();

        if (mCurrentDecision == null) {
            // The question prompt at the top of the screen should only relate to actual decisions.
            questionPrompt.setVisibility(View.GONE);
            questionAnswers.add(getString(R.string.flowchart_Introduction_Answer));
        } else {
            // When the decision has no answers, display the start over message
            if (mCurrentDecision.getAnswerList().size() != 0) {
                // With one answer there is no choice to make, so the prompt is hidden.
                if (mCurrentDecision.getAnswerList().size() == 1) {
                    questionPrompt.setVisibility(View.GONE);
                } else {
                    questionPrompt.setVisibility(View.VISIBLE);
                }

                for (FlowAnswer answer : mCurrentDecision.getAnswerList()) {
                    questionAnswers.add(answer.getDescription());
                }
            } else {
                // This side effect is what turns the next click into a reset. Only resetFlowChart
                // and a history revert clear it.
                endOfDecision = true;
                questionAnswers.add(getString(R.string.flowchart_StartOver));
            }
        }
        return questionAnswers;
    }


}
