/*
 * A user profile, identified by an integer id and holding a name, an icon resource name, a
 * description and its tool items. The static find and findAll wrap ProfileDAO: they log any
 * DataAccessException and return null in place of data. getToolItems loads the items through
 * ToolItemDAO on first use and caches them. Equality and the hash use only the profile id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ProfileDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ToolItemDAO;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Profile {
	
	public final static int DEFAULT_PROFILE_ID = 1;
	
	/**
	 * Returns null, not an empty list, when the DAO fails.
	 */
	public static List<Profile> findAll() {
		List<Profile> profiles = null;
		
		try {
			profiles = new ProfileDAO().findAll();
		}
		catch (DataAccessException ex) {
			Log.e(Profile.class.getName(), 
					"Error retrieving full set of profiles", ex);
		}
			
		return profiles;
	}
	
	/**
	 * Returns null when the DAO throws. What a missing id yields depends on ProfileDAO.retrieve.
	 */
	public static Profile find(int id) {
		Profile profile = null;
		
		try {
			profile = new ProfileDAO().retrieve(id);
		}
		catch (DataAccessException ex) {
			Log.e(Profile.class.getName(), 
					"Error retrieving profile with id " + id, ex);
		}
			
		return profile;
	}
	
	private String mName, mIconResourceName, mDescription;
	private List<ToolItem> mToolItems;
	private int mProfileId;

	public Profile(int profileId,
			String name, String iconResourceName, 
			String description) {
		mProfileId = profileId;
		mName = name;
		mIconResourceName = iconResourceName;
		mDescription = description;
	}
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getIconResourceName() {
		return mIconResourceName;
	}
	public void setIconResourceName(String iconResourceName) {
		mIconResourceName = iconResourceName;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	public int getProfileId() {
		return mProfileId;
	}
	public void setProfileId(int profileId) {
		mProfileId = profileId;
	}
	
	/**
	 * After a failed load the field stays null, so the next call tries again. Once a non-null list
	 * is stored, it is returned on every later call without reloading.
	 */
	public List<ToolItem> getToolItems() {
		if (mToolItems == null) {
			
			try {
				
				mToolItems = new ToolItemDAO().findByProfile(this);
				
			} catch (DataAccessException e) {
	        	// The exception is not passed to the log, so only this message is recorded.
	        	Log.e(Profile.class.getName(), 
	        			"Error accessing tool items.");
			}
		}
		
		return mToolItems;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null || !(obj instanceof Profile)) {
			return false;
		}

		final Profile profile = (Profile) obj;

		// Two profiles with the same id are equal even when their names or descriptions differ,
		// and hashCode matches this.
		return new EqualsBuilder().
			append(getProfileId(), profile.getProfileId()).
			isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().
			append(getProfileId()).
			toHashCode();
	}
}
