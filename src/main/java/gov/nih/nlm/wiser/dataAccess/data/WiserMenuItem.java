/*
 * Represents one node of a menu tree for substance data. Items are loaded through MenuItemDAO
 * either by id or by element category, and each links to its parent by id. Children are held in a
 * list that is created only when needed, and the ElementCategory is fetched through
 * ElementCategoryDAO the first time it is asked for. Every database lookup here logs a
 * DataAccessException and returns null rather than throwing. Equality and hashing use only the
 * menu item id, so two separately loaded copies with the same id compare equal.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.dao.MenuItemDAO;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class WiserMenuItem implements Serializable
{
    /**
     * Marks an id that has no database row. The no-argument constructor leaves mMenuItemId at this
     * value, because int fields start at 0.
     */
    public static final int UNASSIGNED_DB_ID = 0;

    private int mMenuItemId;
    private String mName;
    private String mShortName;
    private int mParentId;
    /**
     * A positive value means the item shows an element category. getElementCategory queries the
     * database only when this is above 0, and showSubstanceData in the mediator branches on it.
     */
    private int mElementCatId;
    /**
     * Stays null until setChildren or the first addChild, so callers of getChildren must handle
     * null as well as an empty list.
     */
    private ArrayList<WiserMenuItem> mChildren;
    /**
     * Caches the category resolved from mElementCatId. setElementCat can fill it directly, which
     * skips the database lookup.
     */
    private ElementCategory mElementCat;
    boolean mHasData = false;

    /**
     * Returns whatever the DAO returns, or null if it throws a DataAccessException. The exception
     * is logged and not rethrown.
     */
    public static WiserMenuItem findById(int id)
    {
        WiserMenuItem item = null;

        MenuItemDAO menuItemDAO = new MenuItemDAO();
        try
        {
            item = menuItemDAO.retrieve(id);
        }
        catch (DataAccessException e)
        {
            Log.e(Substance.class.getName(), "Error retrieving menu item with ID " + id, e);
        }

        return item;
    }

    public static WiserMenuItem findByElementCat(ElementCategory elementCat)
    {
        WiserMenuItem item = null;
        // A null category returns null at once, before any DAO is created.
        if (elementCat == null)
        {
            return null;
        }

        MenuItemDAO menuItemDAO = new MenuItemDAO();
        try
        {
            item = menuItemDAO.findByElementCatId(elementCat.getElementCategoryId());
        }
        catch (DataAccessException e)
        {
            Log.e(Substance.class.getName(), "Error retrieving menu item with with element category " + elementCat.getElementCategoryId(), e);
        }

        return item;
    }

    public boolean isHasData()
    {
        return mHasData;
    }

    public void setHasData(boolean mHasData)
    {
        this.mHasData = mHasData;
    }

    public ElementCategory getElementCat()
    {
        return mElementCat;
    }

    public void setElementCat(ElementCategory mElementCat)
    {
        this.mElementCat = mElementCat;
    }

    public void setMenuItemId(int mMenuItemId)
    {
        this.mMenuItemId = mMenuItemId;
    }

    public void setName(String mName)
    {
        this.mName = mName;
    }

    public void setShortName(String mShortName)
    {
        this.mShortName = mShortName;
    }

    public void setParentId(int mParentId)
    {
        this.mParentId = mParentId;
    }

    public void setElementCatId(int mElementCatId)
    {
        this.mElementCatId = mElementCatId;
    }

    public void setChildren(ArrayList<WiserMenuItem> mChildren)
    {
        this.mChildren = mChildren;
    }

    public WiserMenuItem() {
        mChildren = null;
    }

    public WiserMenuItem(int mMenuItemId, String mName, String mShortName, int mParentId, int mElementCatId) {
        this.mChildren = null;
        this.mMenuItemId = mMenuItemId;
        this.mName = mName;
        this.mShortName = mShortName;
        this.mParentId = mParentId;
        this.mElementCatId = mElementCatId;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Falls back to the full name when no short name was set. For example, name "X" with a null
     * short name returns "X".
     */
    public String getShortName() {
        return mShortName == null ? mName : mShortName;
    }

    public int getParentId() {
        return mParentId;
    }

    public int getElementCatId() {
        return mElementCatId;
    }

    public ElementCategory getElementCategory()
    {
        // Queries only when nothing is cached and the id is positive. If the DAO fails, the cache
        // stays null, so the next call tries again.
        if (mElementCat == null && mElementCatId > 0)
        {
            try
            {
                ElementCategoryDAO elementCategoryDAO = new ElementCategoryDAO();
                mElementCat = elementCategoryDAO.findElementCategory(mElementCatId);
            }
            catch (DataAccessException e)
            {
                Log.e(getClass().getName(), "Error retrieving element category", e);
            }
        }
        return mElementCat;
    }

    public ArrayList<WiserMenuItem> getChildren() {
        return mChildren;
    }

    public void addChild(WiserMenuItem child) {
        // Creates the list on first use, so items built without children keep a null list until
        // one is added.
        if (mChildren == null) {
            mChildren = new ArrayList<WiserMenuItem>();
        }
        mChildren.add(child);
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof WiserMenuItem))
            return false;

        WiserMenuItem that = (WiserMenuItem) other;
        // Compares only menu item ids. Items with different names, parents or children but the
        // same id are equal.
        return new EqualsBuilder().append(this.getMenuItemId(), that.getMenuItemId()).isEquals();
    }

    @Override
    public int hashCode()
    {
        // Uses the id itself as the hash, which agrees with equals.
        return getMenuItemId();
    }
}
