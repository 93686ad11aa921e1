package gov.nih.nlm.wiser.logic;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage;
import gov.nih.nlm.wiser.dataAccess.dao.SearchSubjectDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SearchValueDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazardListener;
import gov.nih.nlm.wiser.dataAccess.data.NfpaInfo;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.ext.ErgImageExtensionsKt;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The SearchFragment maintains state for searching activities by abstracting the appropriate data access calls.
 * <p>
 * The fragment follows the observer pattern for notifying listeners of updates to the search or introductory data from
 * the database.
 */
public class SearchFragment extends Fragment implements NfpaHazardListener
{
	// frag helpers
	private SubstanceDAO mSubstanceDao;
	private SearchValueDAO mSearchValueDao;
	private SearchObservable mUpdateObservable = new SearchObservable();

	// data for searcher
	private boolean mIncludeUnknowns = true;
	private ArrayList<SearchValue> mProperties;
	private ArrayList<SearchValue> mSymptoms;
	private ArrayList<SearchValue> mCategories;
	private NfpaInfo mNfpaInfo;
	private ErgImage mTransportImage;
	private ArrayList<Substance> mHiddenSubstances;

	// search results
	private ArrayList<Substance> mResults;
	private int mNumResults;
	private ArrayList<Substance> mSearchableSubs;
	private int mNumSearchable;

	private boolean mReadyToUse;

	public static List<SearchSubject> getSearchSubjects(SearchSubject.SubjectType typeToGet)
	{
		List<SearchSubject> rvSubjects = null;
		try
		{
			SearchSubjectDAO subDao = new SearchSubjectDAO();
			rvSubjects = subDao.findByType(typeToGet);
		}
		catch (DataAccessException e)
		{
			Log.e(SearchFragment.class.getName(), "Cannot get search subjects for type " + typeToGet, e);
		}

		return rvSubjects;
	}

	/**
	 * Initializes DAOs and checks for a saved search state from a previous use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The database has to be prepared before any DAO below is used.
		DatabaseHelper.prepareForUse(getActivity());

		mSubstanceDao = new SubstanceDAO();
		mSearchValueDao = new SearchValueDAO();

		// initialize the search data
		mProperties = new ArrayList<>();
		mSymptoms = new ArrayList<>();
		mCategories = new ArrayList<>();
		mNfpaInfo = new NfpaInfo();
		mNfpaInfo.setHazardListener(this);
		mTransportImage = null;
		mHiddenSubstances = new ArrayList<>();

		// results
		mResults = new ArrayList<>();
		mNumResults = 0;
		mSearchableSubs = new ArrayList<>();
		mNumSearchable = 0;

		// populate the searchable subjects from the database
		new SearchInitTask(this).execute();

		// check for saved search state from last app load
		SavedSearch lastState = SavedSearchManager.getHelpIdState(getActivity());
		// Restored criteria are only stored here; they take effect when initHiSearch calls
		// redoSearch.
		if (lastState != null)
		{
			mNumResults = lastState.getNumResults();
			mNumSearchable = lastState.getNumSearchable();
			mProperties.addAll(lastState.getProperties());
			mSymptoms.addAll(lastState.getSymptoms());
			mCategories.addAll(lastState.getCategories());
			mNfpaInfo.reinitialize(lastState.getNfpaInfo());
			mTransportImage = lastState.getTransportImage();
			mHiddenSubstances.addAll(lastState.getHiddenSubstances());
		}
	}

	/**
	 * Saves the current search state for later restoration on next app load.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		SavedSearch autoSave = captureSave();
		SavedSearchManager.putHelpIdState(getActivity(), autoSave);
		Log.i(getClass().getName(), "Saved Help ID Chemical state.");
	}

	public boolean isReadyToUse()
	{
		return mReadyToUse;
	}

	/**
	 * To be called by SearchInitTask when data comes back from the database.
	 * 
	 * @param searchables Substances to search in.
	 */
	public void initHiSearch(List<Substance> searchables)
	{
		mSearchableSubs.addAll(searchables);
		mNumSearchable = mSearchableSubs.size();

		Log.i(getClass().getName(), "Initialized Help ID Chemical searchable substances.");

		mReadyToUse = true;

		// Rebuilds from every criterion collected before loading finished, including any restored
		// state.
		redoSearch();
		dispatchSearchUpdate();
	}

	public List<SearchValue> getProperties()
	{
		return mProperties;
	}

	public List<SearchValue> getSymptoms()
	{
		return mSymptoms;
	}

	public List<SearchValue> getCategories()
	{
		return mCategories;
	}

	public NfpaInfo getNfpaInfo()
	{
		return mNfpaInfo;
	}

	public ErgImage getTransportImage()
	{
		return mTransportImage;
	}

	public void setTransportImage(ErgImage newTransport)
	{
		// Catches both reference equality (including null to null) and equals, and returns without
		// notifying observers.
		if (mTransportImage == newTransport || (mTransportImage != null && mTransportImage.equals(newTransport)))
		{
			return; // nothing changed, save computation
		}

		boolean hadTransport = mTransportImage != null;
		mTransportImage = newTransport;

		// Filtering can only narrow results. Replacing or clearing a transport may widen them, so
		// it needs a full rebuild; adding the first one just narrows the current results.
		if (hadTransport)
		{
			// remove the old transport
			redoSearch();
		}
		else
		{
			// only add the new search value
			addSearchValue(ErgImageExtensionsKt.getSearchValue(mTransportImage));
		}

		dispatchSearchUpdate();
	}

	public void addPropertyValue(SearchValue toAdd)
	{
		if (!mProperties.contains(toAdd))
		{
			mProperties.add(toAdd);
			addSearchValue(toAdd);
			dispatchSearchUpdate();
		}
	}

	public void removePropertyValue(SearchValue toRemove)
	{
		if (mProperties.contains(toRemove))
		{
			mProperties.remove(toRemove);
			// Removing any criterion can only widen the results, so it needs a full rebuild. The
			// add methods filter incrementally instead.
			redoSearch();
			dispatchSearchUpdate();
		}
	}

	public void addSymptomValue(SearchValue toAdd)
	{
		if (!mSymptoms.contains(toAdd))
		{
			mSymptoms.add(toAdd);
			addSearchValue(toAdd);
			dispatchSearchUpdate();
		}
	}

	public void removeSymptomValue(SearchValue toRemove)
	{
		if (mSymptoms.contains(toRemove))
		{
			mSymptoms.remove(toRemove);
			redoSearch();
			dispatchSearchUpdate();
		}
	}

	public void addCategoryValue(SearchValue toAdd)
	{
		if (!mCategories.contains(toAdd))
		{
			mCategories.add(toAdd);
			addSearchValue(toAdd);
			dispatchSearchUpdate();
		}
	}

	public void removeCategoryValue(SearchValue toRemove)
	{
		if (mCategories.contains(toRemove))
		{
			mCategories.remove(toRemove);
			redoSearch();
			dispatchSearchUpdate();
		}
	}

	/**
	 * @return The list of result substances.
	 */
	public ArrayList<Substance> getResults()
	{
		return mResults;
	}

	public ArrayList<SearchValueGroup> getGroupedResults(SearchSubject subject)
	{
		ArrayList<SearchValueGroup> rvOut = new ArrayList<>();

		List<SearchValue> subSearchVals = SearchValue.findBySubject(subject.getId());

		// for every searchValue, make a small array list of substances that match
		for (SearchValue curSearch : subSearchVals)
		{
			ArrayList<Substance> matches = new ArrayList<>();
			for (Substance curSub : mResults)
			{
				// A substance can appear in several groups. The unknowns group, with a null search
				// value, is always appended last.
				if (curSub.getSearchValues().contains(curSearch))
				{
					matches.add(curSub);
				}
			}

			if (matches.size() > 0)
			{
				rvOut.add(new SearchValueGroup(curSearch, matches));
			}
		}

		// and for Unknown
		try
		{
			List<Substance> unknowns = mSubstanceDao.findSubstancesWithoutSubject(subject);
			ArrayList<Substance> validUnknowns = new ArrayList<>();
			for (Substance curSub : mResults)
			{
				if (unknowns.contains(curSub))
				{
					validUnknowns.add(curSub);
				}
			}
			if (validUnknowns.size() > 0)
			{
				rvOut.add(new SearchValueGroup(validUnknowns));
			}
		}
		catch (DataAccessException e)
		{
			Log.e(getClass().getName(), "Error getting unknowns for subject" + subject.getId(), e);
		}

		return rvOut;
	}

	@Override
	public void onHazardChanged(NfpaHazard oldHazard, NfpaHazard newHazard)
	{
		// A hazard appearing where none was set only narrows results. Any change or clearing of an
		// existing hazard needs a full rebuild. Observers are notified even if the lookup fails.
		if (oldHazard == null)
		{
			if (newHazard != null)
			{
				try
				{
					addSearchValue(mSearchValueDao.retrieve(newHazard.getSearchValueId()));
				}
				catch (DataAccessException e)
				{
					Log.e(getClass().getName(), "Could not lookup search value for NFPA hazard: " + newHazard.getLabel(), e);
				}
			}
		}
		else
		{
			redoSearch();
		}

		dispatchSearchUpdate();
	}

	public void hideSubstance(Substance subToRemove)
	{
		if (mResults.contains(subToRemove))
		{
			// The substance is dropped from the current results directly, with no rebuild.
			mResults.remove(subToRemove);
		}
		if (!mHiddenSubstances.contains(subToRemove))
		{
			// find alphabetical index to insert
			String subName = subToRemove.getName();
			int index = 0;
			for (Substance curSub : mHiddenSubstances)
			{
				// Inserts before the first name not lexically smaller, keeping the list sorted
				// case-sensitively. Example: [Acetone, Benzene] plus "Ammonia" gives index 1.
				if (curSub.getName().compareTo(subName) < 0)
				{
					index++;
				}
				else
				{
					break;
				}
			}
			mHiddenSubstances.add(index, subToRemove);
		}

		dispatchSearchUpdate();
	}

	public void showSubstance(Substance subToAdd)
	{
		if (mHiddenSubstances.contains(subToAdd))
		{
			mHiddenSubstances.remove(subToAdd);
			// The shown substance must pass every criterion again, so results are rebuilt rather
			// than appended to.
			redoSearch();
			dispatchSearchUpdate();
		}
	}

	public List<Substance> getHiddenSubstances()
	{
		return mHiddenSubstances;
	}

	/**
	 * Get a list of search values and the number of search values actively being searched that match them.
	 * 
	 * @param subject Subject of search values in the list.
	 * @param values The search values to get.
	 * 
	 * @return a hashtable mapping the Search Values to their counts in the active results. Results with an unknown
	 *         value for the subject are counted toward every value. This may be a fully initialized, but empty
	 *         hashtable if no values are found.
	 */
	public Hashtable<SearchValue, Integer> getSearchValuesForSubject(SearchSubject subject, List<SearchValue> values)
	{
		if (subject == null || values == null)
		{
			throw new IllegalArgumentException("null subject or search values");
		}

		Hashtable<SearchValue, Integer> rvValues = new Hashtable<>();
		try
		{
			// find how many unknown values there are
			List<Substance> unknowns = mSubstanceDao.findSubstancesWithoutSubject(subject);
			int unknownCount = 0;
			// mIncludeUnknowns is never changed in this class. Unknowns are added to every value's
			// count: with 3 results having value A and 2 lacking the subject, A maps to 5.
			if (mIncludeUnknowns)
			{
				for (Substance curSub : mResults)
				{
					if (unknowns.contains(curSub))
					{
						unknownCount++;
					}
				}
			}

			// for each value, find how many knowns, and then add unknownCount
			for (SearchValue curVal : values)
			{
				int count = 0;
				for (Substance curSub : mResults)
				{
					if (curSub.getSearchValues().contains(curVal))
					{
						count++;
					}
				}
				count += unknownCount;

				rvValues.put(curVal, count);
			}	
		}
		catch (DataAccessException e)
		{
			Log.e(getClass().getName(), "Cannot access search values for subject.", e);
		}
		// On a database error the table may be partly filled or empty.
		return rvValues;
	}

	public int getNumSearchable()
	{
		return mNumSearchable;
	}

	public int getNumResults()
	{
		// Before loading finishes this reports the count saved with the restored state.
		return mReadyToUse ? mResults.size() : mNumResults;
	}

	public void reset()
	{
		mProperties.clear();
		mSymptoms.clear();
		mCategories.clear();
		mNfpaInfo.reset();
		mTransportImage = null;
		mHiddenSubstances.clear();

		// note: this assumes previous search results were empty, might change with future asynch
		mResults.clear();
		// With every criterion cleared, the results are simply all searchable substances; this
		// list is empty before loading finishes.
		mResults.addAll(mSearchableSubs);

		dispatchSearchUpdate();
	}

	public SavedSearch captureSave()
	{
		String versionName = null;
		try
		{
			// versionName stays null if the lookup fails, and the save is still produced with it.
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(getClass().getName(), "Cannot access version number", e);// shouldn't happen
		}

		// lots of defensive copies to avoid concurrent modification errors as the user tinkers
		return new SavedSearch(versionName, new ArrayList<>(mProperties), new ArrayList<>(mSymptoms),
				new ArrayList<>(mCategories), new NfpaInfo(mNfpaInfo), mTransportImage, new ArrayList<>(mHiddenSubstances), getNumResults(),
				mNumSearchable);
	}

	/**
	 * Loads another search state;
	 * 
	 * @param toLoad The saved search to load.
	 */
	public void loadSave(SavedSearch toLoad)
	{
		// Lists are cleared and refilled in place, so references handed out by the getters stay
		// current.
		mProperties.clear();
		mProperties.addAll(toLoad.getProperties());
		mSymptoms.clear();
		mSymptoms.addAll(toLoad.getSymptoms());
		mCategories.clear();
		mCategories.addAll(toLoad.getCategories());
		mNfpaInfo.reinitialize(toLoad.getNfpaInfo());
		mTransportImage = toLoad.getTransportImage();
		mHiddenSubstances.clear();
		mHiddenSubstances.addAll(toLoad.getHiddenSubstances());

		redoSearch();

		dispatchSearchUpdate();
	}

	public void addUpdateObserver(Observer toAdd)
	{
		mUpdateObservable.addObserver(toAdd);
	}

	public void removeUpdateObserver(Observer toRemove)
	{
		mUpdateObservable.deleteObserver(toRemove);
	}

	///// PRIVATE HELPERS \\\\\

	/**
	 * Use this function to add a new search value to the results to be searched.
	 */
	private void addSearchValue(SearchValue toAdd)
	{
		// Criteria added before loading finishes are applied later by redoSearch from
		// initHiSearch.
		if (!mReadyToUse)
		{
			return;
		}

		LinkedList<Substance> toRemove = new LinkedList<>();

		List<Substance> unknowns = new ArrayList<>();
		try
		{
			unknowns = mSubstanceDao.findSubstancesWithoutSubject(toAdd.getSearchSubject());
		}
		catch (DataAccessException e)
		{
			Log.e(getClass().getName(), "Could not retrieve unknown substances.", e);
		}

		for (Substance curSub : mResults)
		{
			if (!curSub.getSearchValues().contains(toAdd))
			{
				// A substance lacking the value is kept only when unknowns are included and it has
				// no value at all for that subject.
				if (!mIncludeUnknowns || !unknowns.contains(curSub))
				{
					toRemove.add(curSub);
				}
			}
		}

		// Removals are collected first so mResults is not modified while it is being iterated.
		for (Substance curRem : toRemove)
		{
			mResults.remove(curRem);
		}
	}

	private void redoSearch()
	{
		if (!mReadyToUse)
		{
			return;
		}

		// Each criterion removes substances independently, so the order of the steps below does
		// not change the final set.
		mResults.clear();

		// add all searchables
		mResults.addAll(mSearchableSubs);

		// remove previously hidden substances
		for (Substance curSub : mHiddenSubstances)
		{
			mResults.remove(curSub);
		}

		// add each property one by one
		for (SearchValue curProp : mProperties)
		{
			addSearchValue(curProp);
		}

		// add each symptom one by one
		for (SearchValue curSymp : mSymptoms)
		{
			addSearchValue(curSymp);
		}

		// add each category one by one
		for (SearchValue curCat : mCategories)
		{
			addSearchValue(curCat);
		}

		// finally for NFPA and Transport
		try
		{
			// for NFPA check null on each value, and then check whether need to flush results
			if (mNfpaInfo.getHealthHazard() != null)
			{
				addSearchValue(mSearchValueDao.retrieve(mNfpaInfo.getHealthHazard().getSearchValueId()));
			}
			if (mNfpaInfo.getFlammabilityHazard() != null)
			{
				addSearchValue(mSearchValueDao.retrieve(mNfpaInfo.getFlammabilityHazard().getSearchValueId()));
			}
			if (mNfpaInfo.getInstabilityHazard() != null)
			{
				addSearchValue(mSearchValueDao.retrieve(mNfpaInfo.getInstabilityHazard().getSearchValueId()));
			}
			if (mNfpaInfo.getSpecialHazard() != null)
			{
				addSearchValue(mSearchValueDao.retrieve(mNfpaInfo.getSpecialHazard().getSearchValueId()));
			}
		}
		catch (DataAccessException e)
		{
			Log.e(getClass().getName(), "Error retrieving NFPA hazard search values", e);
		}

		if (mTransportImage != null)
		{
			addSearchValue(ErgImageExtensionsKt.getSearchValue(mTransportImage));
		}
	}

	/**
	 * Lets listeners know that something about the search has changed.
	 */
	private void dispatchSearchUpdate()
	{
		mUpdateObservable.searchUpdated();
	}

	/**
	 * Wrapper for a search value, and all the substances in the given results that match it.
	 */
	public static class SearchValueGroup
	{
		private SearchValue mSearchValue;
		private ArrayList<Substance> mSubstances;

		public SearchValueGroup(SearchValue searchValue, ArrayList<Substance> substances)
		{
			mSearchValue = searchValue;
			mSubstances = substances;
		}

		/**
		 * Use this constructor to create a SearchValueGroup for unknowns
		 */
		public SearchValueGroup(ArrayList<Substance> unknowns)
		{
			// A null search value is what marks this group as the unknowns group.
			mSearchValue = null;
			mSubstances = unknowns;
		}

		/**
		 * @return This method will return null for unknowns
		 */
		public SearchValue getSearchValue()
		{
			return mSearchValue;
		}

		public ArrayList<Substance> getSubstances()
		{
			return mSubstances;
		}
	}

	/**
	 * Convenience class wraps the logic of dispatching an update event in a class specific way.
	 */
	private class SearchObservable extends Observable
	{
		public void searchUpdated()
		{
			// Without setChanged, notifyObservers does nothing.
			setChanged();
			notifyObservers();
		}
	}
	
}
