/*
 * Describes a launchable tool by ID, Android class name, argument and reuse hash code, and loads
 * it by ID through ToolInfoDAO.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ToolInfoDAO;

public class ToolInfo {
	int mToolID;
	String mAndroidClassName;
	String mArg;
	int mReuseHashCode;
	
	/**
	 * This is the constant id from the data that represents the 
	 * CHEMM entry.
	 */
	public static final int CHEMMIST_TOOL_ID = 38;
	
	/**
	 * Shortcut for the fixed CHEMM tool ID.
	 */
	public static ToolInfo findChemmItem()
	{
		return findById(CHEMMIST_TOOL_ID);
	}
	
	/**
	 * Returns null after logging when the DAO throws. The ID is written back after loading, so the
	 * object carries the requested ID whatever the DAO filled in.
	 */
	public static ToolInfo findById(int toolId)
	{
		ToolInfo tool = null;
		try {
			tool = new ToolInfoDAO().findById(toolId);
			tool.setToolID(toolId);
		} catch (DataAccessException e) {
			Log.e(ToolInfo.class.getName(), "Cannot access the tool with ID " + toolId, e);
		}
		return tool;
	}
	
	public String getAndroidClassName() {
		return mAndroidClassName;
	}
	public void setAndroidClassName(String androidClassName) {
		mAndroidClassName = androidClassName;
	}
	public String getArg() {
		return mArg;
	}
	public void setArg(String arg) {
		mArg = arg;
	}
	public int getReuseHashCode() {
		return mReuseHashCode;
	}
	public void setReuseHashCode(int reuseHashCode) {
		mReuseHashCode = reuseHashCode;
	}
	public int getToolID() {
		return mToolID;
	}
	public void setToolID(int toolID) {
		mToolID = toolID;
	}
}
