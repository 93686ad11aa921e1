/*
 * Groups the radiation units of one kind and lazily builds two cached lists from storage.
 * getRadiationUnitsList loads the units for this type on first use, and
 * getExpandedRadiationUnitsList joins each unit's expanded list, prefixed multiples included, into
 * one list in unit order.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.RadiationUnitDAO;

import java.util.ArrayList;
import java.util.List;

public class RadiationUnitType {

	//Keys
	private int mRadiationUnitTypeId;
		
	//Fields
	private String mName;
	
	//Other Objects
	private List<RadiationUnit> mRadiationUnitsList;
	private List<ExpandedRadiationUnit> mExpandedRadiationUnitsList;
	
	// Constructor
	public RadiationUnitType(int radiationUnitTypeId, String name){
		this.mRadiationUnitTypeId = radiationUnitTypeId;
		this.mName = name;
	}
	
	//Getters and Setters
	public int getRadiationUnitTypeId() {
		return mRadiationUnitTypeId;
	}

	public void setRadiationUnitTypeId(int radiationUnitTypeId) {
		this.mRadiationUnitTypeId = radiationUnitTypeId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public List<RadiationUnit> getRadiationUnitsList() {
		if(mRadiationUnitsList == null){
			try {
				// Loaded once; a DataAccessException is logged and leaves the field null, so null
				// is returned and the next call retries.
				mRadiationUnitsList = new RadiationUnitDAO().getRadiationUnitsByType(this);
			} catch (DataAccessException e) {
				Log.e(this.getClass().getName(), "Cannot access Radiation Unit" , e);
			}
		}
		return mRadiationUnitsList;
	}

	public void setRadiationUnitsList(List<RadiationUnit> RadiationUnitList) {
		this.mRadiationUnitsList = RadiationUnitList;
	}

	public List<ExpandedRadiationUnit> getExpandedRadiationUnitsList() {
		if(mExpandedRadiationUnitsList == null){
			List<RadiationUnit> units = getRadiationUnitsList();
			if(units == null){
				// A fresh empty list is returned without caching, so a later call can still load
				// the units.
				return new ArrayList<ExpandedRadiationUnit> ();
			}
			mExpandedRadiationUnitsList = new ArrayList<ExpandedRadiationUnit> ();
			for(RadiationUnit rU : units){
				// Each unit's sub-list is sorted by RadComp, but the joined list is only ordered
				// within each unit's block, not across units.
				mExpandedRadiationUnitsList.addAll(rU.getExpandedRadiationUnits());
			}
		}
		return mExpandedRadiationUnitsList;
	}

	public void setExpandedRadiationUnitsList(
			List<ExpandedRadiationUnit> expandedRadiationUnitList) {
		this.mExpandedRadiationUnitsList = expandedRadiationUnitList;
	}
}
