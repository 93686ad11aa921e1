/*
 * One NFPA rating within a hazard category: a numeric value, label, description, name and search
 * value id. The nested HazardType maps codes 0 to 4 to categories through a static lookup map.
 * findHazards hands loading to NfpaDAO, and equality uses only the value and the name.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.dao.NfpaDAO;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class NfpaHazard {
	private int mValue;
	private String mLabel;
	private String mDescription;
	private String mName;
	private int mSearchValueId;
	
	public enum HazardType {
		NoHazard (0),
		Flammability (1),
		Health (2),
		Instability (3),
		SpecialHazard (4);

		private int mCode;

		/**
		 * Filled once in the static block from every constant. get returns null for an unknown
		 * code such as 7.
		 */
		private static final Map<Integer, HazardType> lookup = new HashMap<Integer, HazardType>();

		static {
			for (HazardType hazardType : EnumSet.allOf(HazardType.class))
				lookup.put(hazardType.getCode(), hazardType);
		}

		private HazardType(int code) {
			mCode = code;
		}

		public int getCode() { return mCode; }

		public static HazardType get(int code) { 
			return lookup.get(code); 
		}		
	}

	/**
	 * Creates a new DAO with the given context on each call.
	 */
	public static List<NfpaHazard> findHazards(Context context, HazardType hazardType) {
		return new NfpaDAO(context).findHazards(hazardType);
	}
	
	public NfpaHazard(int value, String label, String description, String name, int searchValueId) {
		mValue = value;
		mLabel = label;
		mDescription = description;
		mName = name;
		mSearchValueId = searchValueId;
	}
	
	public int getValue() {
		return mValue;
	}
	public String getLabel() {
		return mLabel;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getName() {
		return mName;
	}
	
	public int getSearchValueId() {
		return mSearchValueId;
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so null gives false with no separate check.
		if (!(obj instanceof NfpaHazard)) {
			return false;
		}

		final NfpaHazard hazard = (NfpaHazard) obj;
		
		// Label, description and search value id are ignored here. Two hazards with the same value
		// and name are equal, which is also how NfpaInfo decides whether a rating changed.
		return new EqualsBuilder().
			append(getValue(), hazard.getValue()).
			append(getName(), hazard.getName()).
			isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().
			append(getValue()).
			append(getName()).
			toHashCode();
	}
}
