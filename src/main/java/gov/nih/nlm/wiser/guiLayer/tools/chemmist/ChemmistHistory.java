/*
 * Holds the ordered list of Chemmist answers, at most one per question id. The list is loaded from
 * the shared "preferences" file on construction and written back as JSON by save. getAnswers
 * returns the live list, so callers such as adapters and the scoring code see every change at
 * once.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChemmistHistory {
	private static final String PREFERENCES_KEY = "preferences";
	private static final String CHEMMIST_HISTORY_KEY = "chemmistHistory";

	private Type mHistoryType = new TypeToken<List<ChemmistAnswer>>() {}.getType();
	private List<ChemmistAnswer> mAnswers;

	public ChemmistHistory(Context context) {
		// get past history or start new history
		String answersJson = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getString(CHEMMIST_HISTORY_KEY, null);

		if (answersJson != null)
			this.mAnswers = new Gson().fromJson(answersJson, mHistoryType);
		else
			this.mAnswers = new ArrayList<ChemmistAnswer>();
	}

	public List<ChemmistAnswer> getAnswers() {
		return mAnswers;
	}

	/**
	 * An answer for a question id already in the list replaces the old entry at the same position,
	 * keeping the order. Otherwise it is appended at the end.
	 */
	public void addAnswer(ChemmistAnswer answer) {
		boolean updatedAnswer = false;

		for(ChemmistAnswer ans : mAnswers) {
			if(answer.getQuestionId() == ans.getQuestionId()) {
				int answerPosition = mAnswers.indexOf(ans);
				mAnswers.set(answerPosition, answer);
				updatedAnswer = true;
				break;
			}
		}

		if(!updatedAnswer)
			mAnswers.add(answer);
	}

	/**
	 * Relies on ChemmistAnswer's equals, which is also what the scoring and consciousness checks
	 * in Chemmist use.
	 */
	public boolean contains(ChemmistAnswer answer){
		return mAnswers.contains(answer);
	}

	/**
	 * Only the in-memory list is cleared; the stored JSON changes at the next save.
	 */
	public void reset(Context context) {
		mAnswers.clear();
	}

	public void save(Context context) {
		String answersJson = new Gson().toJson(mAnswers, mHistoryType);
		SharedPreferences.Editor preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		preferences.putString(CHEMMIST_HISTORY_KEY, answersJson);
		preferences.apply();
	}

}
