/*
 * Keeps a most-recent-first list of viewed substances, capped at 25, stored as JSON in
 * SharedPreferences. The constructor loads the stored list and falls back to an empty list when
 * none is stored or the JSON cannot be parsed. addSubstance and reset change the list and write it
 * straight back through save. getSubstanceList returns the live list, so changes made by callers
 * reach storage only on the next save.
 */
package gov.nih.nlm.wiser.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Saves the history of viewed substances for future dialog/listview selection
 */
public class SubstanceHistory
{

    private static final String PREFERENCES_KEY = "preferences";
    private static final String SUB_HISTORY_KEY = "substanceHistory";
    private final int MAX_SIZE = 25;
    private List<Substance> mSubstanceList;
    /**
     * The type token keeps the generic element type, so Gson builds Substance objects on read
     * instead of generic maps; save passes the same type for writing.
     */
    private Type mSubstanceListType = new TypeToken<List<Substance>>()
    {
    }.getType();

    public SubstanceHistory(Context context)
    {
        // get out stored history if there is any
        try
        {
            String storedHistoryJson = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getString(SUB_HISTORY_KEY, null);
            if (storedHistoryJson != null)
            {
                Gson gson = new Gson();
                mSubstanceList = gson.fromJson(storedHistoryJson, mSubstanceListType);
            }
        }
        catch (JsonSyntaxException e)
        {
            Log.e(getClass().getName(), "Error restoring history", e);
        }
        if (mSubstanceList == null)
        {
            mSubstanceList = new LinkedList<Substance>();
        }
    }

    public void addSubstance(Context context, Substance subToAdd)
    {
        // early exit if same sub viewed again
        if ((mSubstanceList.size() > 0) && (subToAdd == mSubstanceList.get(0)))
        {
            return;
        }

        // contains and remove use equals, so a substance already in the history moves to the front
        // instead of appearing twice.
        if (mSubstanceList.contains(subToAdd))
        {
            mSubstanceList.remove(subToAdd);
        }

        mSubstanceList.add(0, subToAdd);

        // trim if needed
        if (mSubstanceList.size() > MAX_SIZE)
        {
            // Each call adds at most one entry, so dropping the last one is enough; for example,
            // 25 entries plus a new one gives 26, and index 25, the oldest, is removed.
            mSubstanceList.remove(mSubstanceList.size() - 1);
        }

        save(context);
    }

    public void reset(Context context)
    {
        mSubstanceList.clear();
        save(context);
    }

    public List<Substance> getSubstanceList()
    {
        return mSubstanceList;
    }

    private void save(Context context)
    {
        Gson gson = new Gson();
        String arrayJSON = gson.toJson(mSubstanceList, mSubstanceListType);

        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        edit.putString(SUB_HISTORY_KEY, arrayJSON);
        edit.commit();
    }

    public void printSubtanceList()
    {
        Log.i(getClass().getName(), "Substance List:");
        for (Iterator<Substance> itr = mSubstanceList.iterator(); itr.hasNext();)
        {
            Substance curSub = itr.next();
            Log.i(getClass().getName(), curSub.getName());
        }
    }
}
