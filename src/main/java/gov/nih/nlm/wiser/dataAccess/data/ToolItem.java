/*
 * Represents a tool menu entry with its name, icon, short name, parent ID and the ID of the tool
 * it opens; getToolInfo resolves that tool through ToolInfoDAO.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ToolInfoDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ToolItemDAO;

public class ToolItem {
	/**
	 * Fixed ID of the CHEMM entry among tool items, separate from the CHEMM tool ID in ToolInfo.
	 */
	public static final int CHEMM_TOOL_ITEM_ID = 45;
	
	int mToolItemId;
	String mName;
	String mIconResourceName;
	int mToolId;
	int mParentId;
	String mShortName;
	
	/**
	 * Returns null when the DAO throws; the log entry does not include the exception.
	 */
	public static ToolItem findChemmItem()
	{
		ToolItem item = null;
		try {
			item = new ToolItemDAO().findById(CHEMM_TOOL_ITEM_ID);
		} catch (DataAccessException e) {
			Log.e(ToolItem.class.getName(), "Cannot access the CHEMM tool information.");
		}
		return item;
	}
	
	public int getToolItemId() {
		return mToolItemId;
	}
	public void setToolItemId(int toolItemId) {
		mToolItemId = toolItemId;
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
	public int getToolId() {
		return mToolId;
	}
	public void setToolId(int toolId) {
		mToolId = toolId;
	}
	public int getParentId() {
		return mParentId;
	}
	public void setParentId(int parentId) {
		mParentId = parentId;
	}
	/**
	 * Queries the DAO on every call and, unlike ToolInfo.findById, does not set the tool ID on the
	 * result; returns null after a logged failure.
	 */
	public ToolInfo getToolInfo() {
		ToolInfo toolInfo = null;
		try {
			toolInfo = new ToolInfoDAO().findById(getToolId());
		} catch (DataAccessException e) {
			Log.e(ToolItem.class.getName(), "Cannot access the tool information.");
		}
		return toolInfo;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}
}
