package gov.nih.nlm.wiser.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A convenience class for managing both the single saved search representing the state of help id chemical when it
 * last exited, as well as the list of explicitly saved searches.
 * <p>
 * The class is not thread safe.
 */
public class SavedSearchManager
{

	/**
	 * The max number of searches that can be stored.
	 */
	public static final int MAX_SEARCHES = 20;

	/**
	 * Key for the explicit saved-search list, stored as one JSON array under PREFERENCES_KEY.
	 */
	private static final String SAVED_SEARCHES = "SavedSearches";

	/**
	 * Key for the single auto-saved Help ID state, kept apart from the explicit list so saving or
	 * deleting one never touches the other.
	 */
	private static final String HELP_ID_STATE = "LastHelpIdState";

	private static final String PREFERENCES_KEY = "HelpIdSearchPrefs";

	public static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Store a representation of the help ID chemical state for next app load reinizitalization.
	 */
	public static void putHelpIdState(Context context, SavedSearch helpIdState)
	{
		Gson gson = new Gson();
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putString(HELP_ID_STATE, gson.toJson(helpIdState));

		edit.commit();
	}

	/**
	 * Retrieve the saved help ID state.
	 * 
	 * @return the most recent auto-save representing the last state of help id when it was exited. Null indicates there
	 * was no save.
	 */
	public static SavedSearch getHelpIdState(Context context)
	{
		// Stays null when nothing was stored or the stored JSON cannot be parsed; a parse error is
		// logged, not thrown.
		SavedSearch helpIdToReturn = null;
		try
		{
			String helpIdStateJson = getPrefs(context).getString(HELP_ID_STATE, null);
			if (helpIdStateJson != null)
			{
				helpIdToReturn = SavedSearch.Companion.deserialize(helpIdStateJson);
			}
		}
		catch (JsonSyntaxException e)
		{
			Log.e(SavedSearchManager.class.getName(), "Error restoring saved search.", e);
		}

		return helpIdToReturn;
	}

	private ArrayList<SavedSearch> mSavedSearches;

	public SavedSearchManager(Context context)
	{
		try
		{
			String savedSearchesJson = getPrefs(context).getString(SAVED_SEARCHES, null);
			if (savedSearchesJson != null)
			{
				Type listType = new TypeToken<ArrayList<SavedSearch>>()
				{
				}.getType();
				// Reading uses SavedSearch's configured Gson while archiveSearches writes with a
				// plain Gson, so the stored format must stay readable by this Gson.
				Gson gson = SavedSearch.Companion.getGson();

				mSavedSearches = gson.fromJson(savedSearchesJson, listType);
				// scrub null elements (should never occur, but protects against corrupt saved search)
				mSavedSearches.removeAll(Collections.singleton(null));
			}
		}
		catch (JsonSyntaxException e)
		{
			Log.e(SavedSearchManager.class.getName(), "Error restoring all stored saved searches.", e);
		}
		// Covers both "nothing stored" and a parse failure, so mSavedSearches is never null once
		// the constructor returns.
		if (mSavedSearches == null)
		{
			mSavedSearches = new ArrayList<>();
		}
	}

	/**
	 * Checks whether a given name is already used by one of the saved searches.
	 * 
	 * @return true if the name in use.
	 */
	public boolean isNameTaken(String nameToTest)
	{
		if (nameToTest != null)
		{
			for (SavedSearch savedSearch : mSavedSearches)
			{
				if (nameToTest.equals(savedSearch.getName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether the list of saved searches is full or not.
	 * 
	 * @return true if the searches are full and no new ones may be added.
	 * @see SavedSearchManager#MAX_SEARCHES
	 */
	public boolean searchesFull()
	{
		// Uses >= so a list holding exactly MAX_SEARCHES (20) already counts as full.
		return mSavedSearches.size() >= MAX_SEARCHES;
	}

	/**
	 * @return the saved searches.
	 */
	public List<SavedSearch> getSavedSearches()
	{
		// This is the live list; changes made through it are only persisted on the next save or
		// delete.
		return mSavedSearches;
	}

	/**
	 * Add a new saved search. If a saved search with the same name already exists, it is replaced and float to the top
	 * of the list. Otherwise the search is added at the top.
	 */
	public void save(Context context, SavedSearch newSavedSearch)
	{
		newSavedSearch.setDateLastModified(new Date());

		SavedSearch searchToReplace = null;
		for (SavedSearch search : mSavedSearches)
		{
			// Names are matched case-sensitively with equals, and the new search must have a
			// non-null name.
			if (newSavedSearch.getName().equals(search.getName()))
			{
				searchToReplace = search;
				break;
			}
		}
		if (searchToReplace != null)
		{
			mSavedSearches.remove(searchToReplace);
		}
		// The newest or replaced search always goes to index 0, so the list stays
		// most-recent-first. This method does not check MAX_SEARCHES; only searchesFull reports
		// the limit.
		mSavedSearches.add(0, newSavedSearch);
		archiveSearches(context);
	}

	/**
	 * Remove a saved search.
	 */
	public void delete(Context context, SavedSearch toDelete)
	{
		// Matching uses SavedSearch.equals; the list is rewritten to preferences even if nothing
		// was removed.
		mSavedSearches.remove(toDelete);

		archiveSearches(context);
	}

	private void archiveSearches(Context context)
	{
		Gson gson = new Gson();
		SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putString(SAVED_SEARCHES, gson.toJson(mSavedSearches));

		// commit writes synchronously before returning; its boolean result is not checked.
		edit.commit();
	}
}
