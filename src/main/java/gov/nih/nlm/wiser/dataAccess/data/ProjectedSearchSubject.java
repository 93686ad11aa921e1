package gov.nih.nlm.wiser.dataAccess.data;

import java.util.Dictionary;
import java.util.List;

/*
 * Container class that stores a list of search values and a dictionary
 * of projected count for each search value.
 */
public class ProjectedSearchSubject {
	private List<SearchValue> mSearchValues;
	/**
	 * Counts are keyed by SearchValue, so lookups depend on SearchValue's equals and hashCode.
	 * Both collections are stored as given.
	 */
	private Dictionary<SearchValue, Integer> mProjCountLookup;

	public ProjectedSearchSubject(List<SearchValue> searchValues,
			Dictionary<SearchValue, Integer> projCountLookup){
		mSearchValues = searchValues;
		mProjCountLookup = projCountLookup;
	}
	
	public List<SearchValue> getSearchValues(){
		return mSearchValues;
	}
	
	public Dictionary<SearchValue, Integer> getProjCountLookup(){
		return mProjCountLookup;
	}


}
