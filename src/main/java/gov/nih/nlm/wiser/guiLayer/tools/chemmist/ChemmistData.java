/*
 * Keeps one process-wide instance of Chemmist display state. It holds an insertion-ordered history
 * map keyed by string, the current question index and an integer-to-string filter dictionary, all
 * restored from and written back to the shared "preferences" file. The selected history index and
 * the progress color drawable live only in memory and are reset whenever the instance is created.
 * The getters return the live map objects, so edits by any caller become persistent only when save
 * runs.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswerIDText;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ChemmistData {

    private static ChemmistData sInstance;
	private static final String PREFERENCES_KEY = "preferences";
	private static final String CHEMMISTHISTORIAN_KEY = "chemmistHistorianData";
    private static final String CHEMMISTCURRENTQUESTIONINDEX_KEY = "chemmistCurrentQuestionIndex";
    private static final String FILTERDICTIONARY_KEY = "filterDictionary";
    
	private Type chemmistHistorianType = new TypeToken<LinkedHashMap<String, ChemmistAnswerIDText>>(){}.getType();
	private Type integerType = new TypeToken<Integer>(){}.getType();
    private Type filterDictionaryType = new TypeToken<HashMap<Integer, String>>(){}.getType();

	private LinkedHashMap<String, ChemmistAnswerIDText> chemmistHistorian;
	private Integer chemmistCurrentQuestionIndex;
    private HashMap<Integer, String> filterDictionary;
    private int	mHistoryIndexSelected;
    private int mProgressColor;

	/**
	 * Each missing key falls back to a default: an empty map, index 0 or an empty dictionary. -1
	 * in mHistoryIndexSelected means no history row is selected.
	 */
	private ChemmistData(Context context){		
		// restore historian
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		String gsonData = sharedPreferences.getString(CHEMMISTHISTORIAN_KEY, null);
		Gson gson = new Gson();
		if(gsonData != null)
			chemmistHistorian = gson.fromJson(gsonData, chemmistHistorianType);        	
		else 
			chemmistHistorian = new LinkedHashMap<>(); 
		
	    gsonData = sharedPreferences.getString(CHEMMISTCURRENTQUESTIONINDEX_KEY, null);
        if(gsonData != null)
	       chemmistCurrentQuestionIndex = gson.fromJson(gsonData, integerType); 
        else
        	chemmistCurrentQuestionIndex = 0;
	    
	    gsonData = sharedPreferences.getString(FILTERDICTIONARY_KEY, null);
        if(gsonData != null)
	       filterDictionary = gson.fromJson(gsonData, filterDictionaryType); 
        else
            filterDictionary = new HashMap<>();
        
        mProgressColor = R.drawable.chemmist_progressbar_lightgray;
        mHistoryIndexSelected = -1;
	}

    /**
     * The instance is created on the first call; the context passed on later calls is not used.
     */
    public static ChemmistData getInstance(Context context) {
        
        if (sInstance == null)
            sInstance = new ChemmistData(context);	        
        
        return sInstance;
    }

	/**
	 * All three values go into one editor, and commit writes them synchronously. The keys differ
	 * from those used by Chemmist and ChemmistHistory in the same preferences file.
	 */
	public void save(Context context) {
		Gson gson = new Gson();
		
		// save historian, currentQuestionIndex, filterDictionary here
		SharedPreferences.Editor preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		String gsonHistorianString = gson.toJson(chemmistHistorian, chemmistHistorianType);
		preferences.putString(CHEMMISTHISTORIAN_KEY, gsonHistorianString);
		
		String gsonCurrentQuestionIndexString = gson.toJson(chemmistCurrentQuestionIndex, integerType);
		preferences.putString(CHEMMISTCURRENTQUESTIONINDEX_KEY, gsonCurrentQuestionIndexString);
        
        String gsonFilterDictionaryString = gson.toJson(filterDictionary, filterDictionaryType);
        preferences.putString(FILTERDICTIONARY_KEY, gsonFilterDictionaryString);

		preferences.commit();

	}
	
	public LinkedHashMap<String, ChemmistAnswerIDText> getChemmistHistorian() {
		return chemmistHistorian;
	}

	public int getChemmistCurrentQuestionIndex() {
		return chemmistCurrentQuestionIndex;
	}

	public void setChemmistCurrentQuestionIndex(int chemmistCurrentQuestionIndex) {
		this.chemmistCurrentQuestionIndex = chemmistCurrentQuestionIndex;
	}
	
	public HashMap<Integer, String> getFilterDictionary() {
		return filterDictionary;
	}

    public int getHistoryIndexSelected() {
        return mHistoryIndexSelected;
    }
    
    public void setHistoryIndexSelected(int mHistoryIndexSelected) {
        this.mHistoryIndexSelected = mHistoryIndexSelected;
    }

    public int getProgressColor() {
        return mProgressColor;
    }

    public void setProgressColor(int mProgressColor) {
        this.mProgressColor = mProgressColor;
    }
}
