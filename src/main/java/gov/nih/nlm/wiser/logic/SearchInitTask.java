package gov.nih.nlm.wiser.logic;

import android.os.AsyncTask;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

/**
 * This simple AsyncTask is the payload for pulling the searchable Substance data from the database and passing it back
 * to the Search Fragment.
 */
public class SearchInitTask extends AsyncTask<Void, Void, List<Substance>>
{
	/**
	 * Holds a strong reference to the fragment for as long as the task lives.
	 */
	private SearchFragment mSearchFrag;

	public SearchInitTask(SearchFragment searchFrag)
	{
		mSearchFrag = searchFrag;
	}

	/**
	 * Pull substance data from the database.
	 */
	@Override
	protected List<Substance> doInBackground(Void... nothing)
	{
		// Returns null if the query fails, and that null is passed on to onPostExecute.
		List<Substance> rvSubs = null;
		try
		{
			SubstanceDAO subDao = new SubstanceDAO();
			rvSubs = subDao.findSearchable();
		}
		catch (DataAccessException e)
		{
			Log.e(getClass().getName(), "Could not initialize substance data for help ID.", e);
		}

		return rvSubs;
	}

	/**
	 * Update the SearchFragment
	 */
	@Override
	protected void onPostExecute(List<Substance> searchables)
	{
		// Runs on the main thread, so initHiSearch changes fragment state on the same thread as
		// the other fragment calls.
		super.onPostExecute(searchables);

		if (mSearchFrag != null)
		{
			mSearchFrag.initHiSearch(searchables);
		}
	}

	/**
	 * @return The SearchFragment to be updated, as provided in the constructor.
	 */
	public SearchFragment getSearchFrag()
	{
		return mSearchFrag;
	}
}
