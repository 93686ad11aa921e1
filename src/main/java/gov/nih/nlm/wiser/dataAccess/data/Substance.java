/*
 * Represents one hazardous substance by its ID and identifying text, and loads its related data
 * from DAOs when asked. Most getters fetch once and keep the result in a transient field, so Gson
 * serialization writes only the ID, name, broad category, CAS, identifier and identifier type. The
 * menu is built per profile from raw menu rows, filtered by the substance's element categories and
 * then pruned of branches with no data; findMenuItem searches that tree. Equality and hashing use
 * the substance ID alone, so two instances loaded in different ways still match in sets and maps.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import gov.nih.nlm.utility.dataAccess.data.UfUnit;
import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable;
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistance;
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options;
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions;
import gov.nih.nlm.wiser.common.logic.formatters.UnitFormatter;
import gov.nih.nlm.wiser.dataAccess.dao.AspireSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ElementDAO;
import gov.nih.nlm.wiser.dataAccess.dao.MenuItemDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ReactGroupDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SearchValueDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubErgMaterialDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubErgTiipadDistanceDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceImageDAO;
import gov.nih.nlm.wiser.dataAccess.dao.WmdGuidePageDAO;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Substance implements Mixable, Mappable {
	private int mSubstanceId;
	private String mName;
	private BroadCategory mBroadSubCat;
	private String mCas;
	private String mIdentifier;
	/**
	 * Defaults to name; the three-argument constructor keeps this default and copies the name into
	 * mIdentifier.
	 */
	private IdentifierType mIdentifierType = IdentifierType.name;
	/**
	 * Holds -1 until loaded; because -1 means not fetched, getHtvValue queries again on every call
	 * while the stored value is still -1.
	 */
	private transient double mHtvValue = DEFAULT_HTV_VALUE;
	
	/**
	 * The cached menu tree and the profile it was built for; asking for a different profile
	 * triggers a rebuild.
	 */
	private transient List<WiserMenuItem> mMenuItems;
	private transient Profile mMenuProfile;
	private transient List<SubstanceCategory> mSubCategories;
	private transient List<SearchValue> mSearchValues;
	private transient List<ReactGroup> mReactGroups;
	/**
	 * The populated flags separate not yet looked up from a looked-up value that may itself be
	 * null or false.
	 */
	private transient boolean mCasPopulated = false;
	private transient boolean mHasTiipadPopulated = false;
	private transient boolean mHasTiipadData;
	private transient boolean mDistancePopulated = false;
	private transient boolean mHasProtDistData = false;
	
	public static final transient int DEFAULT_HTV_VALUE = -1;

	/**
	 * Fixed distances for biological agents: the meter value goes into the distance record, while
	 * the feet value is used only for the Imperial label.
	 */
	private static final transient double BIO_DISTANCE_M = 92;
	private static final transient double BIO_DISTANCE_FEET = 300;
	private static final transient UfUnit BIO_DISTANCE_M_UNIT = UfUnit.Companion.getUnit(UfUnit.UfUnitId.Meters);
	private static final transient UfUnit BIO_DISTANCE_FEET_UNIT = UfUnit.Companion.getUnit(UfUnit.UfUnitId.Feet);
	
	public Substance() { }
	
	public Substance(int substanceId)
	{
		mSubstanceId = substanceId;
	}
	
	public Substance(int substanceId, String name, BroadCategory broadCategory, String identifier, IdentifierType identifierType) {
		mSubstanceId = substanceId;
		mName = name;
		mBroadSubCat = broadCategory;
		mIdentifier = identifier;
		mIdentifierType = identifierType;
	}
	/**
	 * The identifier is set to the name and the type stays name, so on the first getCasNumber call
	 * the passed cas is replaced by a DAO lookup, because mCasPopulated is still false.
	 */
	public Substance(int substanceId, String name, String cas) {
		mSubstanceId = substanceId;
		mName = name;
		mCas = cas;
		mIdentifier = name;
	}
	
	/**
	 * Loads a full substance through SubstanceDAO; a DataAccessException is logged and null is
	 * returned.
	 */
	public static Substance retrieve(int substanceId)
	{
		Substance substance = null;
		try {
			substance = new SubstanceDAO().retrieve(substanceId);
		} catch (DataAccessException e) {
			Log.e(Substance.class.getName(), "Error retrieving substance with ID " + String.valueOf(substanceId), e);
		}
		
		return substance;
	}
	
	/**
	 * Returns the substance that exactly matches the passed string.
	 * No wildcards are used here.
	 */
	public static Substance findExactSubstance(String searchString)
	{
		return SortedSubstanceDAO.getInstance().findExactMatch(searchString);
	}
	
	/**
	 * Same as the one-argument form, but the match is limited to one identifier type.
	 */
	public static Substance findExactSubstance(String searchString, IdentifierType type)
	{
		return SortedSubstanceDAO.getInstance().findExactMatch(searchString, type);
	}
	
	/**
	 * Lookup a substance and return all identifying information.
	 */
	public static Substance lookup(int substanceId, String knownName, IdentifierType knownType) {
		return SortedSubstanceDAO.getInstance().lookup(substanceId, knownName, knownType);
	}
	
	public int getSubstanceId() {
		return mSubstanceId;
	}

	public void setSubstanceId(int substanceId) {
		this.mSubstanceId = substanceId;
	}

	/**
	 * Resolves the CAS once: a CAS identifier is reused as is, otherwise the number is looked up
	 * by ID and name. The flag is set even after a failed lookup, so a failure is not retried and
	 * the earlier value, often null, is returned from then on.
	 */
	public String getCasNumber()
	{
		if (!mCasPopulated)
		{
			if (mIdentifierType == IdentifierType.casrn)
			{
				mCas = mIdentifier;
			}
			else {
				try {
					mCas = SortedSubstanceDAO.getInstance().lookupCas(mSubstanceId, mName);
				} catch (DataAccessException e) {
					Log.e(this.getClass().getName(), "CAS error", e);
				}
			}
			mCasPopulated = true;
		}
		return mCas;
	}

	@Override
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	/**
	 * Loads the broad category on demand; null means not loaded, so a failed lookup is tried again
	 * on the next call.
	 */
	public BroadCategory getBroadCategory()
	{
		if (mBroadSubCat == null)
		{
			try {
				mBroadSubCat = new SubstanceDAO().lookupBroadSubCat(mSubstanceId);
			} catch (DataAccessException e) {
				Log.e(getClass().getName(), "Error accessing the broad substance cat: " + mSubstanceId, e);
			}
		}
		
		return mBroadSubCat;
	}
	
	public IdentifierType getIdentifierType() {
		return mIdentifierType;
	}

	public String getIdentifier() {
		return mIdentifier;
	}
	
	/**
	 * Reads the HTV value on demand; any exception is logged and the value stays -1.
	 */
	public double getHtvValue()
	{
		if (mHtvValue == DEFAULT_HTV_VALUE)
		{
			try {
				mHtvValue = new AspireSubstanceDAO().FindBySubstanceId(mSubstanceId);
				
			} catch (Exception e) {
				Log.e("Substance", "Error retrieving HTV Value", e);
			}
		}
		
		return mHtvValue;
	}

	/**
	 * Tests to see if there is at least one 
	 * of the passed category assigned to this
	 * substance
	 */
	public boolean isCategorizedAs(String test)
	{
		// Loads the categories first; if that failed, mSubCategories stays null and the result is
		// false. The match is exact and case-sensitive on the category name.
		getSubstanceCategories();
		if (test != null && mSubCategories != null)
		{
			for (SubstanceCategory cat: mSubCategories)
			{
				if (cat.getName().equals(test))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Whether this substance has data of the element category (the test getMenuItems uses). A
	 * failed lookup counts as no data.
	 */
	public boolean hasElementCategory(int elementCategoryId)
	{
		// A new element lookup is made on every call; nothing is cached here.
		try {
			return new ElementDAO().findIdHash(mSubstanceId).get(elementCategoryId) != null;
		} catch (DataAccessException e) {
			Log.e(this.getClass().getName(), "Cannot read the elements of substance " + mSubstanceId, e);
			return false;
		}
	}

	/**
	 * Builds and caches the menu tree for a profile. Rows come from MenuItemDAO in its order. A
	 * row with an element category is dropped unless the substance has that element, and only rows
	 * without an element category are registered as parents, so a child is attached only when its
	 * parent row came earlier. Example: rows A(id 1, parent 0, element 0), B(id 2, parent 1,
	 * element 7) and C(id 3, parent 1, element 9), for a substance holding element 7, give [A]
	 * with child B; C is skipped.
	 */
	public List<WiserMenuItem> getMenuItems(Profile menuProfile) {
		try {
			if (mMenuItems == null || mMenuProfile == null
					|| !mMenuProfile.equals(menuProfile)) {
				// re-read the menu items
				mMenuItems = new ArrayList<WiserMenuItem>();
				// The profile is recorded before the DAO calls, so if one throws, the partly built
				// list is kept and returned for this profile on later calls without a retry.
				mMenuProfile = menuProfile;
				Dictionary<Integer, WiserMenuItem> allItems = new Hashtable<Integer, WiserMenuItem>();

				Dictionary<Integer, Integer> substanceElements = new ElementDAO()
						.findIdHash(mSubstanceId);
				List<WiserMenuItem> rawMenus = new MenuItemDAO().find(
						getSubstanceId(), menuProfile.getProfileId());
				for (WiserMenuItem curItem : rawMenus) {
					if (curItem.getElementCatId() > 0
							&& substanceElements.get(curItem.getElementCatId()) == null) {
						continue;
					}
					// save the current item by its ID
					if (curItem.getElementCatId() <= 0)
						allItems.put(curItem.getMenuItemId(), curItem);

					// Rows with parent ID 0 or less become top-level items; a child whose parent
					// was not registered is dropped.
					if (curItem.getParentId() <= 0) {
						mMenuItems.add(curItem);
					} else {
						WiserMenuItem parent = allItems.get(curItem
								.getParentId());
						if (parent != null)
							parent.addChild(curItem);
					}
				}
				
				// remove any menus without data
				removeEmptySubMenus(mMenuItems);
			}
		} catch (DataAccessException e) {
			Log.e(this.getClass().getName(),
					"Cannot get menu items for substance " + this.getName(), e);
		}
		return mMenuItems;
	}

	/**
	 * Finds the item for an element category in this substance's tree for the profile, and falls
	 * back to WiserMenuItem.findByElementCat when the tree has no match.
	 */
	public WiserMenuItem findMenuItem(ElementCategory searchElement, Profile profile)
	{
		if (searchElement == null)
			return null; // nothing got passed in
		
		WiserMenuItem menuItem = findMenuItem(searchElement, getMenuItems(profile));
		if (menuItem == null)
			menuItem = WiserMenuItem.findByElementCat(searchElement);
		
		return menuItem;
	}
	
	/**
	 * Depth-first, pre-order search: an item is tested before its children, the first match ends
	 * the search, and null means no match.
	 */
	private WiserMenuItem findMenuItem(ElementCategory searchElement, List<WiserMenuItem> searchList){
		WiserMenuItem returnItem = null;
		if (searchElement == null)
			return returnItem; // nothing got passed in
		
		for (WiserMenuItem curItem: searchList)
		{
			if (curItem.getElementCatId() == searchElement.getElementCategoryId())
			{
				returnItem = curItem;
				break;
			}
			else if (curItem.getChildren() != null && curItem.getChildren().size() > 0)
			{
				WiserMenuItem newItem = findMenuItem(searchElement, curItem.getChildren());
				if (newItem != null)
				{
					returnItem = newItem;
					break;
				}
			}
		}
		return returnItem;
	}
	
	/**
	 * Loads categories once through the shared SubstanceCategoryDAO; on failure the field stays
	 * null, so the next call tries again and callers must handle a null list.
	 */
	public List<SubstanceCategory> getSubstanceCategories() {
		if (mSubCategories == null)
		{
			try {
				mSubCategories = SubstanceCategoryDAO.getInstance().find(this);
			} catch (DataAccessException e) {
				Log.e(this.getClass().getName(), "Cannot retrieve substance categories", e);
			}
		}
		
		return mSubCategories;
	}

	/**
	 * Loads search values on first use; unlike the other loading getters, no exception is caught
	 * here.
	 */
	public List<SearchValue> getSearchValues() {
		if (mSearchValues == null)
			mSearchValues = new SearchValueDAO().findBySubstance(this);
		
		return mSearchValues;
	}
	
	/**
	 * Null values are ignored. If search values were never loaded, an empty list is created first,
	 * so the DAO is skipped from then on and the list holds only values added this way.
	 */
	public void addSearchValue(SearchValue sv)
	{
		if (sv != null)
		{
			if (mSearchValues == null)
				mSearchValues = new ArrayList<SearchValue>();
			getSearchValues().add(sv);
		}
	}

	/**
	 * Returns the reactivity groups for this substance
	 */
	@Override
	public List<ReactGroup> getReactGroups() {
		// Loaded once; a failed lookup leaves null and is retried on the next call.
		if (mReactGroups == null) { 
			try {
				mReactGroups = new ReactGroupDAO().findGroups(this);
			} catch (DataAccessException e) {
				Log.e(this.getClass().getName(), "Cannot access reactivity groups", e);
			}
		}
		return mReactGroups;
	}
	
	/**
	 * Unlike the cached getters, the retrieve methods query on every call and return null after
	 * logging any failure.
	 */
	public List<WmdGuidePage> retrieveWmdGuidePages()
	{
		WmdGuidePageDAO dao = new WmdGuidePageDAO();
		List<WmdGuidePage> pages = null;
		try {
			pages = dao.find(getSubstanceId());
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Can't get WMD pages", e);
		}
		return pages;
	}
	
	public Aegl retrieveAegl()
	{
		Aegl aegl = null;
		try {
			aegl = Aegl.Companion.retrieveBySubstance(getSubstanceId());
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Can't get AEGL data.", e);
		}
		
		return aegl;
	}
	
	public List<SubstanceImage> retrieveImages()
	{
		SubstanceImageDAO dao = new SubstanceImageDAO();
		List<SubstanceImage> images = null;
		try {
			images = dao.findSubstanceImages(getSubstanceId());
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Can't get substance imagery data.", e);
		}
		
		return images;
	}
	
	/**
	 * Checks once whether TIIPAD distance rows exist for this substance and keeps the answer for
	 * the object's lifetime.
	 */
	public boolean hasTiipadData()
	{
		if (!mHasTiipadPopulated)
		{
			SubErgTiipadDistanceDAO dao = new SubErgTiipadDistanceDAO();
			mHasTiipadData = dao.tiipadDataExists(this);
			
			mHasTiipadPopulated = true;
		}
		return mHasTiipadData;
	}

	/**
	 * Removes top-level menus that have no data.  These are identified by children trees with no 
	 * linked elements, so we know that if a top level menu has a child, we need to traverse
	 * the tree to see if there is any actual data.  
	 */
	private static void removeEmptySubMenus(List<WiserMenuItem> menuItems) {
		// look at each top level menu item
		List<WiserMenuItem> emptyItems = new ArrayList<WiserMenuItem>();
		// Children are pruned first, so a menu whose sub-menus were all removed becomes empty and
		// is removed in the same pass; items with an element category are kept as they are.
		// Removals are applied after the loop, because removing from a list while iterating it
		// throws ConcurrentModificationException.
		for (WiserMenuItem item: menuItems) {
			// ignore menu items linked to an element (these are children that have data)
			if (item.getElementCategory() == null) {
				// if there is child info, we need to see if it contains actual data
				if (item.getChildren() != null && item.getChildren().size() > 0)
					// recursively call this
					removeEmptySubMenus(item.getChildren());
				
				// if empty, remove
				if (item.getChildren() == null || item.getChildren().size() <= 0)
					emptyItems.add(item);
			}
		}
		
		// remove any empties
		for (WiserMenuItem deleteItem: emptyItems)
			menuItems.remove(deleteItem);
	}
	
	
	/**
	 * The flag is set before the lookup, so if findBySubstance throws, later calls return false
	 * without a retry. Data counts as present when at least one ERG guide page exists.
	 */
	public boolean hasDistanceData() {
		if (!mDistancePopulated)
		{
			mDistancePopulated = true;
			List<ErgGuidePage> guidePages = ErgGuidePage.Companion.findBySubstance(getSubstanceId());
			mHasProtDistData = guidePages != null && guidePages.size() > 0; 
		}
		return mHasProtDistData;
	}
	
	/**
	 * Compares only the substance ID; name, identifier and cached data are ignored.
	 */
	@Override
	public boolean equals(Object compareWith)
	{
		if (!(compareWith instanceof Substance))
			return false;
		
		Substance compareSub = (Substance)compareWith;
		return new EqualsBuilder().append(getSubstanceId(), compareSub.getSubstanceId()).isEquals();
	}
	
	/**
	 * Hashes the same single field that equals compares, so the two stay consistent.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(getSubstanceId()).toHashCode();
	}
	
	/**
	 * Queries on every call; the result is not cached.
	 */
	@Override
	public List<ErgMaterial> getMaterialList() {
		return new SubErgMaterialDAO().findBySubstance(this);
	}
	
	/**
	 * Returns fixed distances only for biological agents, and null for every other broad category.
	 * Isolation and protection distances are both 92 m. The label shows 300 feet under the
	 * Imperial system and 92 meters otherwise, and the protective-action label reuses the
	 * isolation label. getBroadCategory may query the DAO here.
	 */
	@Override
    public ProtectiveDistance getOverriddenDistance(
			Context context, TiipadOptions tiipadOptions, Table3Options table3Options,	UnitSystem unitSystem) 
	{
    	// if this is a biological agent, manufacture the distances needed
    	ProtectiveDistance distRec = null;
    	if (getBroadCategory() == BroadCategory.BIOLOGICAL)
    	{
    		distRec = new ProtectiveDistance();
    		distRec.setIsolationDistance(BIO_DISTANCE_M, BIO_DISTANCE_M_UNIT);
    		distRec.setProtectionDistance(BIO_DISTANCE_M, BIO_DISTANCE_M_UNIT);        		
    		UnitFormatter formatter = new UnitFormatter();
    		if (unitSystem == UnitSystem.Imperial)
    			distRec.setIsolationRadiusLabel(
    					formatter.format(
    							context, BIO_DISTANCE_FEET, BIO_DISTANCE_FEET_UNIT, null, null));
    		else
    			distRec.setIsolationRadiusLabel(
    					formatter.format(
    							context, BIO_DISTANCE_M, BIO_DISTANCE_M_UNIT, null, null));
    		distRec.setProtActionDistanceLabel(distRec.getIsolationRadiusLabel());
    		distRec.setWaterReactive(false);
    		distRec.setTable3DataAvailable(false);
    	}
    	return distRec;
    }
	
	/**
	 * Gson writes and reads these constants by their SerializedName strings, while getCode gives
	 * the numeric code used by get.
	 */
	public enum IdentifierType {
		@SerializedName("Name") name(1),
		@SerializedName("ALIAS") alias(2), 
		@SerializedName("CASNUM") casrn(3),
		@SerializedName("UNNANUM") unna(4),
		@SerializedName("STTC") stcc(5);
		
		private int mCode;
		/**
		 * Code 6 has no constant of its own; get maps it to alias.
		 */
		private static final int SEARCH_ALIAS_TYPE = 6;
		private static final Map<Integer, IdentifierType> lookup = new HashMap<Integer, IdentifierType>();
		
		static {
			for (IdentifierType s : EnumSet.allOf(IdentifierType.class))
				lookup.put(s.getCode(), s);
		}
		
		private IdentifierType(int code) {
			this.mCode = code;
		}
		
		public int getCode() {
			return mCode;
		}
		
		/**
		 * Returns the type for a numeric code, or null for a code outside 1 to 6. Example: get(6)
		 * looks up 2 and returns alias.
		 */
		public static IdentifierType get(int code) {
			int testCode = code;
			if (code == SEARCH_ALIAS_TYPE)
				testCode = IdentifierType.alias.getCode();  // search alias type maps to alias
			return lookup.get(testCode);
		}
		
		/**
		 * Matches the Java constant name, such as "casrn", not the serialized name, and returns
		 * null instead of throwing when no constant matches.
		 */
		public static IdentifierType valueOfOrNull(String name) {
			try {
				return Enum.valueOf(IdentifierType.class, name);
			} catch(IllegalArgumentException ex) {
				return null;
			}
		}
	}
	
	/**
	 * The codes are not contiguous, so get returns null for any code other than 2, 4 or 34; Gson
	 * writes these by constant name.
	 */
	public enum BroadCategory {
		CHEMICAL(2),
		RADIOLOGICAL(4),
		BIOLOGICAL(34);
		
		private int code;
		private static final Map<Integer,BroadCategory> lookup = new HashMap<Integer,BroadCategory>();

		static {
			for (BroadCategory type: EnumSet.allOf(BroadCategory.class))
				lookup.put(type.getCode(), type);
		}
		
		private BroadCategory(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}

		public static BroadCategory get(int code) { return lookup.get(code); }
	}

	/**
	 * Gson skips transient fields, so the JSON holds only identity fields; cached data is loaded
	 * again after deserialize.
	 */
	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Allows the creation of a new Substance based on an initial JSON object.
	 */
	public static Substance deserialize(String jsonRep) {
		// Gson uses the no-argument constructor, so fields missing from the JSON keep their
		// initializers, such as identifier type name and HTV value -1.
		Gson gson = new Gson();
		return gson.fromJson(jsonRep, Substance.class);
	}
}
