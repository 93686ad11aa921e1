/*
 * Represents a search subject with an id, a value string and a SubjectType, and offers a static
 * lookup by value through a data access object. SubjectType maps integer codes to constants
 * through a map filled once when the enum class initializes, and can fetch a localized display
 * name from Android string resources. Equality and hashing use only the id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SearchSubjectDAO;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SearchSubject {
	/**
	 * Formatted with a type code: code 2 gives SubjectType_2, the resource key read by
	 * getIdentifier.
	 */
	private static final String TYPE_NAME_KEY_FORMAT = "SubjectType_%d";
	public static final String NOSE = "Nose";
	public static final String EYES = "Eyes";
	public static final String EARS = "Ears";
	public static final String MOUTH = "Mouth/Throat";
	public static final String RESP = "Respiratory";
	public static final String NEURO = "Neurological";
	public static final String CARDIO = "Cardiovascular";
	public static final String GASTRO = "Gastro/Urinary";
	public static final String SKIN = "Skin";
	public static final String TEMP = "Temperature";
	public enum SubjectType {
		SEARCHTYPE_NONE(0), SEARCHTYPE_PROPERTY(1), SEARCHTYPE_SYMPTOM(2), SEARCHTYPE_NFPA(
				3), SEARCHTYPE_SUBSTCATEGORY(4), SEARCHTYPE_ERGIMAGE(5);
		private static final String STRING_DEF_TYPE = "string";
		/**
		 * Filled by the static block below, which runs after all constants exist; get returns null
		 * for a code not among 0 to 5.
		 */
		private static final Map<Integer, SubjectType> lookup = new HashMap<Integer, SubjectType>();
		private int code;
		static {
			for (SubjectType t : EnumSet.allOf(SubjectType.class))
				lookup.put(t.getCode(), t);
		}
		SubjectType(int pCode) {
			code = pCode;
		}
		public int getCode() {
			return code;
		}
		// Looks up the localized name of this type in the string resources
		public String getIdentifier(Context context) {
			Resources r = context.getResources();
			// Builds the key with ASCII digits and looks it up as a string resource in
			// the app's package. getIdentifier returns 0 when there is no such resource, and an
			// empty string is returned in that case.
			int id = r.getIdentifier(
					String.format(Locale.US, TYPE_NAME_KEY_FORMAT, getCode()),
					STRING_DEF_TYPE, context.getPackageName());
			String res = "";
			if (id != 0) {
				res = r.getString(id);
			}
			return res;
		}
		public static SubjectType get(int code) {
			// For example, get(3) returns SEARCHTYPE_NFPA and get(9) returns null.
			return lookup.get(code);
		}
	}
	private int mId;
	private String mSearchSubjectValue;
	private SubjectType mType;
	public static SearchSubject findByValue(String value) {
		SearchSubject result = null;
		// On DataAccessException the error is logged without the exception and null is returned;
		// otherwise the DAO's result passes through unchanged.
		try {
			result = new SearchSubjectDAO().findByValue(value);
		} catch (DataAccessException e) {
			Log.e(SearchSubject.class.getName(),
					"Error retrieving search subject be value.");
		}
		return result;
	}
	public SearchSubject(int pId, String pSearchSubjectValue, SubjectType pType) {
		mId = pId;
		mSearchSubjectValue = pSearchSubjectValue;
		mType = pType;
	}
	public int getId() {
		return mId;
	}
	public String getSearchSubjectValue() {
		return mSearchSubjectValue;
	}
	public SubjectType getType() {
		return mType;
	}
	@Override
	public boolean equals(final Object obj) {
		// instanceof is false for null, so null compares unequal; only the id is compared,
		// matching hashCode.
		if (!(obj instanceof SearchSubject)) {
			return false;
		}
		final SearchSubject other = (SearchSubject) obj;
		return new EqualsBuilder().append(getId(), other.getId()).isEquals();
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).toHashCode();
	}
}
