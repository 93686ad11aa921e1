/*
 * Ties a search subject to a search value by id and builds both objects once in the constructor
 * from the raw ids, type code and names passed in. The subject type is resolved through
 * SubjectType.get, and the value gets the same subject id with no parent.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class SearchIndex {
	private int mSearchIndexID;
	private int mSearchSubjectID;
	private int mSearchValueID;
	SearchSubject mSearchSubject;
	SearchValue mSearchValue;
	public SearchIndex(final int searchIndex, final int searchSubjectID,
			final int searchValueId, final int subjectType,
			final String subjectName, final String searchValueName) {
		this.mSearchIndexID = searchIndex;
		this.mSearchSubjectID = searchSubjectID;
		this.mSearchValueID = searchValueId;
		// SubjectType.get returns null for any code outside 0 to 5, so mSearchSubject can carry a
		// null type.
		this.mSearchSubject = new SearchSubject(this.mSearchSubjectID,
				subjectName, SearchSubject.SubjectType.get(subjectType));
		this.mSearchValue = new SearchValue(mSearchValueID, mSearchSubjectID,
				searchValueName);
	}
	/**
	 * The id setters change only the int fields; the SearchSubject and SearchValue built in the
	 * constructor keep their original ids.
	 */
	public void setSearchValueID(int mSearchValueID) {
		this.mSearchValueID = mSearchValueID;
	}
	public int getSearchValueID() {
		return mSearchValueID;
	}
	public SearchSubject getSearchSubject() {
		return mSearchSubject;
	}
	public void setSearchSubject(SearchSubject mSearchSubject) {
		this.mSearchSubject = mSearchSubject;
	}
	public SearchValue getSearchValue() {
		return mSearchValue;
	}
	public void setSearchValue(SearchValue mSearchValue) {
		this.mSearchValue = mSearchValue;
	}
	public void setSearchIndexID(int mSearchIndexID) {
		this.mSearchIndexID = mSearchIndexID;
	}
	public int getSearchIndexID() {
		return mSearchIndexID;
	}
	public void setSearchSubjectID(int mSearchSubjectID) {
		this.mSearchSubjectID = mSearchSubjectID;
	}
	public int getSearchSubjectID() {
		return mSearchSubjectID;
	}
}
