/*
 * Represents a search value with its own id, owning subject id, optional parent value id and name,
 * plus static finders that query storage through SearchValueDAO. A static map of parent ids,
 * loaded once and shared by all instances, answers isParent, and the owning SearchSubject is
 * fetched lazily by id. Equality and hashing use only the search value id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;
import android.util.SparseArray;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SearchSubjectDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SearchValueDAO;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SearchValue {
	/**
	 * Shared by all instances and loaded on the first isParent call; it is never reloaded
	 * afterward, so later storage changes are not seen.
	 */
	private static SparseArray mParentMap;

	/**
	 * Returns a list of search values by subject ID.
	 * 
	 * @param subjectId
	 *            The subject ID of the subject.
	 * @return List of values.
	 */
	public static List<SearchValue> findBySubject(final int subjectId) {
		SearchValueDAO dao = new SearchValueDAO();
		List<SearchValue> result = null;
		// Both finders log a DataAccessException with the subject id and return null rather than
		// an empty list, so callers must check for null.
		try {
			result = dao.findBySubject(subjectId);
		} catch (DataAccessException e) {
			Log.e(SearchValue.class.getName(),
					"Cannot access search values for subject " + subjectId, e);
		}
		return result;
	}

	/**
	 * Returns a list of search values by subject ID and the given parent
	 * search value.
	 * 
	 * @param subjectId
	 *            The subject ID of the search values.
	 * @param parent
	 *            The parent of the search values.
	 * @return List of values.
	 */
	public static List<SearchValue> findBySubject(final int subjectId,
			final SearchValue parent) {
		SearchValueDAO dao = new SearchValueDAO();
		List<SearchValue> result = null;
		try {
			result = dao.findBySubject(subjectId, parent);
		} catch (DataAccessException e) {
			Log.e(SearchValue.class.getName(),
					"Cannot access search values for subject " + subjectId, e);
		}
		return result;
	}

	private static boolean isSvParent(final SearchValue parent) {
		if (mParentMap == null) {
			mParentMap = new SearchValueDAO().getParents();
		}
		// Checks only whether the map holds an entry under the value's id; the mapped value itself
		// is ignored.
		return (mParentMap.get(parent.getSearchValueId()) != null) ? true
				: false;
	}

	private int mSearchValueId;
	private int mSearchSubjectId;
	/**
	 * Zero when built by the two- or three-argument constructors, since they leave it unset.
	 */
	private int mParentSearchValueId;
	private String mSearchValueName;
	/**
	 * transient keeps this cached object out of Java serialization; getSearchSubject rebuilds it
	 * from mSearchSubjectId.
	 */
	private transient SearchSubject mSearchSubject;

	public SearchValue(int pSearchValueId, int pSearchSubjectId) {
		mSearchValueId = pSearchValueId;
		mSearchSubjectId = pSearchSubjectId;
	}

	public SearchValue(int pSearchValueId, int pSearchSubjectId,
			String pSearchValueName) {
		mSearchValueId = pSearchValueId;
		mSearchSubjectId = pSearchSubjectId;
		mSearchValueName = pSearchValueName;
	}

	public SearchValue(int pSearchValueId, int pSearchSubjectId,
			int pParentSearchValueId, String pSearchValueName) {
		mSearchValueId = pSearchValueId;
		mSearchSubjectId = pSearchSubjectId;
		mParentSearchValueId = pParentSearchValueId;
		mSearchValueName = pSearchValueName;
	}

	public int getSearchValueId() {
		return mSearchValueId;
	}

	public void setParentSearchValueId(int parentSearchValueId) {
		this.mParentSearchValueId = parentSearchValueId;
	}

	public int getParentSearchValueId() {
		return mParentSearchValueId;
	}

	public void setSearchValueName(String mSearchValueName) {
		this.mSearchValueName = mSearchValueName;
	}

	public String getSearchValueName() {
		return mSearchValueName;
	}

	public int getSearchSubjectId() {
		return mSearchSubjectId;
	}

	public SearchSubject getSearchSubject() {
		try {
			// Loads only when nothing is cached and the id is positive, so an id of 0 or less
			// always gives null; a failed load is logged and retried on the next call.
			if (mSearchSubject == null && mSearchSubjectId > 0)
				mSearchSubject = new SearchSubjectDAO().retrieve(mSearchSubjectId);
		} catch (DataAccessException e) {
			Log.e(getClass().getName(), e.toString());			
		}

		return mSearchSubject;
	}

	public boolean isParent() {
		return isSvParent(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof SearchValue)) {
			return false;
		}
		final SearchValue other = (SearchValue) obj;
		return new EqualsBuilder().append(getSearchValueId(),
				other.getSearchValueId()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getSearchValueId()).toHashCode();
	}
}
