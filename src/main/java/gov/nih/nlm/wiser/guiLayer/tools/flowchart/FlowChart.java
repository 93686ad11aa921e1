/*
 * Hosts the flow chart tool. On a fresh start it clears the decisions and answers stored in
 * preferences, then adds a FlowChartFragment that receives the topic extra. On recreation it
 * rebuilds the decision-to-answer map from preferences instead, and the FragmentManager restores
 * the fragment. The fragments share the map, the selected history index and the clicked-history
 * flag through the getters and setters here. saveDecisionData stores the keys and the values as
 * two separate JSON arrays, so the restore step pairs them back by position.
 */
package gov.nih.nlm.wiser.guiLayer.tools.flowchart;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.dataAccess.data.FlowDecision;
import gov.nih.nlm.wiser.guiLayer.tools.Tool;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Used to enclose FlowChart fragments
 */
public class FlowChart extends DbActionBarActivity implements Tool {

    /**
     * Not read after creation; a recreated fragment comes back through the FragmentManager.
     */
    private FlowChartFragment mTriageFragment;
    /**
     * Gson needs these TypeTokens to deserialize the generic collections with their element types.
     */
    private final Type flowChartDecisionsType = new TypeToken<Set<FlowDecision>>() {
    }.getType();
    private final Type flowChartAnswersType = new TypeToken<Collection<String>>() {
    }.getType();
    /**
     * Both keys live in the private "preferences" file used by save, restore and clear.
     */
    public final static String DECISIONS_KEY = "DECISIONS";
    public final static String ANSWERS_KEY = "ANSWERS";


    // Map of decisions and their chosen answers, it supports restart of activity and history
    LinkedHashMap<FlowDecision, String> mFlowChartData = new LinkedHashMap<FlowDecision, String>();

    /**
     * -1 matches the fragment's NO_INDEX, which the fragment uses to mean that no history row is
     * selected.
     */
    private int mHistoryIndexSelected = -1; // default, no history selected

    /**
     * The history fragment sets this to true when a row is clicked, and the fragment resets it
     * after the next answer.
     */
    private boolean mClickedHistoryItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String topic = getIntent().getStringExtra("toolArgument");
        String title = getIntent().getStringExtra("toolTitle");
        setTitle(title);

        setContentView(R.layout.tools_triage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A non-null bundle means recreation, so the map is rebuilt from what saveDecisionData
        // wrote before the activity was destroyed.
        if (savedInstanceState != null) {
            restoreDecisionData(savedInstanceState);
        } else {
            // A fresh launch starts with no history, so answers left in preferences by an earlier
            // session are removed.
            clearDecisionData();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mTriageFragment = new FlowChartFragment();

            Bundle args = new Bundle();
            args.putString("toolArgument", topic);
            mTriageFragment.setArguments(args);
            fragmentTransaction.add(R.id.content_layout, mTriageFragment);
            fragmentTransaction.commit();
            // This runs the add right away instead of leaving it queued until later.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The data goes to SharedPreferences rather than into the bundle.
        saveDecisionData();
    }

    /**
     * Save application state using preferences
     */
    public void saveDecisionData() {
        Gson gson = new Gson();
        // For a LinkedHashMap, keySet and values iterate in the same order. For example,
        // {D1->"Yes", D2->"No"} gives [D1,D2] and ["Yes","No"], so entry i in both arrays belongs
        // to the same decision.
        String jsonDecisions = gson.toJson(mFlowChartData.keySet());
        String jsonAnswers = gson.toJson(mFlowChartData.values());
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // apply writes asynchronously and does not block the UI thread.
        preferences.edit().putString(DECISIONS_KEY, jsonDecisions).putString(ANSWERS_KEY, jsonAnswers).apply();
    }

    /**
     * Restore application state using preferences
     */
    private void restoreDecisionData(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        String jsonDecisions = preferences.getString(DECISIONS_KEY, null);
        String jsonAnswers = preferences.getString(ANSWERS_KEY, null);
        Gson gson = new Gson();
        Set<FlowDecision> decisions = gson.fromJson(jsonDecisions, flowChartDecisionsType);
        Collection<String> answers = gson.fromJson(jsonAnswers, flowChartAnswersType);
        // Gson returns null for a null string, so if either key is missing the map stays as it is.
        if (decisions != null && answers != null) {
            mFlowChartData = new LinkedHashMap<>();
            Iterator<String> answerIterator = answers.iterator();
            for (FlowDecision decision : decisions) {
                // Pairs each answer with a decision by position, so answers must hold at least as
                // many elements as decisions.
                mFlowChartData.put(decision, answerIterator.next().toString());
            }
        }
    }

    /**
     * Return the FlowChartData, it could be updated
     *
     * @return mFlowChartData
     */
    public LinkedHashMap<FlowDecision, String> getTriageData() {
        // Returns the live map rather than a copy, so the fragments' puts and clears change this
        // activity's state directly.
        return mFlowChartData;
    }

    /**
     * Set the updated FlowChartData
     */
    public void setTriageData(LinkedHashMap<FlowDecision, String> data) {
        this.mFlowChartData = data;
    }

    /**
     * @return mHistoryIndexSelected
     */
    public int getHistoryIndexSelected() {
        return mHistoryIndexSelected;
    }

    /**
     * @param index to set mHistoryIndexSelected
     */
    public void setHistoryIndexSelected(int index) {
        this.mHistoryIndexSelected = index;
    }

    /**
     * @return indication if a history item was clicked
     */
    public boolean isClickedHistoryItem() {
        return mClickedHistoryItem;
    }

    public void setClickedHistoryItem(boolean clickedHistoryItem) {
        this.mClickedHistoryItem = clickedHistoryItem;
    }

    /**
     * Remove the existing decision data if any exists.
     */
    private void clearDecisionData() {
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // Only these two keys are removed; other entries in the preferences file stay.
        preferences.edit().remove(DECISIONS_KEY).remove(ANSWERS_KEY).apply();
    }

}
