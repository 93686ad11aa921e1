/*
 * Models a radiation unit with an id, name and abbreviation, and loads the prefixed multiples of
 * that unit through a data access object the first time they are asked for.
 * getExpandedRadiationUnits pairs the unit with each multiple, plus an unprefixed base entry,
 * sorts the result with RadComp and caches it. Equality and hashing use only the id, so two
 * separately loaded instances with the same id compare equal.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.RadiationUnitMultipleDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RadiationUnit{
	
	//Keys
	private int mRadiationUnitId;
		
	//Fields
	private String mName;
	private String mAbbreviation;
	
	//Other objects
	private List<RadiationUnitMultiple> mMultiples;
	private List<ExpandedRadiationUnit> mExpandedRadiationUnits;
	
	// Constructor
	public RadiationUnit(int radiationUnitId, String name, String abbreviation){
		this.mRadiationUnitId = radiationUnitId;
		this.mName = name;
		this.mAbbreviation = abbreviation;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getAbbreviation() {
		return mAbbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.mAbbreviation = abbreviation;
	}

	public List<RadiationUnitMultiple> getMultiples() {
		try{
			// Loads once per instance; on DataAccessException the error is logged, the field stays
			// null and null is returned, so the next call tries again.
			if(mMultiples == null){
				mMultiples = new RadiationUnitMultipleDAO().getRadiationUnitMultiplesByUnit(this);
			}
		} catch (DataAccessException e) {
			Log.e(this.getClass().getName(), "Cannot get Multiples \n", e);
		}
		return mMultiples;
	}

	public void setMultiples(List<RadiationUnitMultiple> multiples) {
		this.mMultiples = multiples;
	}
	
	public List<ExpandedRadiationUnit> getExpandedRadiationUnits(){
		if(mExpandedRadiationUnits == null){
			RadiationUnitMultiple baseMultiple;
			ExpandedRadiationUnit expandedUnit;
			List<RadiationUnitMultiple> multiples = getMultiples();
			List<ExpandedRadiationUnit> expandedUnits = new ArrayList<ExpandedRadiationUnit>();
			// the unit itself, without prefix, with a factor of 1
			baseMultiple = new RadiationUnitMultiple(0, "", "", 1.0);
			expandedUnit = new ExpandedRadiationUnit(this, baseMultiple);
			// The base entry is added before the null check, so even a unit whose multiples failed
			// to load yields a one-element list.
			expandedUnits.add(expandedUnit);
			if(multiples == null){
				// This early return skips sorting and caching, so the list is rebuilt on each call
				// until the multiples load.
				return expandedUnits;
			}
			for(RadiationUnitMultiple ruM : multiples){
				expandedUnits.add(new ExpandedRadiationUnit(this, ruM));
			}
			Collections.sort(expandedUnits, new RadComp());
			// Cached only after a successful build; later changes made through setMultiples do not
			// refresh it, though setExpandedRadiationUnits can replace it.
			mExpandedRadiationUnits = expandedUnits;
		}
		return mExpandedRadiationUnits;
	}
	
	public void setExpandedRadiationUnits(List<ExpandedRadiationUnit> expandedMultiples){
		this.mExpandedRadiationUnits = expandedMultiples;
	}
	
	public int getRadiationUnitId() {
		return mRadiationUnitId;
	}

	public void setRadiationUnitId(int radiationUnitId) {
		this.mRadiationUnitId = radiationUnitId;
	}

	@Override
	public boolean equals(Object obj){
		if(obj == null) return false;
		if(obj == this) return true;
		// Compares only mRadiationUnitId, matching hashCode.
		if ((obj instanceof RadiationUnit) && this.mRadiationUnitId == ((RadiationUnit)obj).getRadiationUnitId()){
			return true;
		} else {
			return false;
		}
	}    
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder() .append(this.mRadiationUnitId).toHashCode();
	}
}
