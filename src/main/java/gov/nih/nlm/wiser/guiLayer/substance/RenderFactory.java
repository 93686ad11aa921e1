package gov.nih.nlm.wiser.guiLayer.substance;

import androidx.appcompat.app.AppCompatActivity;

import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.chemReact.ChemReactActivity;

/**
 * Singleton that picks the activity for a menu item and recognizes the protective distance
 * categories.
 */
public class RenderFactory {


    private ElementCategoryDAO mElementCatDao = new ElementCategoryDAO();

    /**
     * Categories are looked up by code when the single instance is built, because field
     * initializers run before the constructor.
     */
    private ElementCategory mImgElCat = mElementCatDao.findElementCategory("IMG");
    /** To determine if the menu Item has Chemical reactions which need to show in buttons */
    private ElementCategory mChemReactCat = mElementCatDao.findElementCategory("CHEMR");
    /** The general protective distance element category */
    private ElementCategory mProtDistGenElementCat = mElementCatDao.findElementCategory("PROTD");
    /** The biological protective distance element category */
    private ElementCategory mBioProtDistElementCat = mElementCatDao.findElementCategory("PROTB");

    private static RenderFactory sInstance;

    /**
     * The extra for the element id on an intent.
     */
    public static final String SUBSTANCE = "SUBSTANCE";

    /**
     * The extra for the menu item id on an intent.
     */
    public static final String EXTRA_MENU_ITEM_ID = "MenuItemId";

    /**
     * Built lazily on first call without locking. The category lookups run at that moment.
     */
    public static RenderFactory getInstance(){
        if (sInstance == null){
            sInstance = new RenderFactory();
        }

        return sInstance;
    }
    
    private RenderFactory(){
    	
    }

    /**
     * SubstanceDataActivity is the default. Only the image and chemical reaction categories
     * redirect, and a null item category falls through to the default.
     */
    public Class<? extends AppCompatActivity> getActivityClass(WiserMenuItem menuitem){
        Class<? extends AppCompatActivity> activityClass = SubstanceDataActivity.class;

        if (mImgElCat.equals(menuitem.getElementCategory())){
            activityClass = SubstanceImageGalleryActivity.class;
        } else if (mChemReactCat.equals(menuitem.getElementCategory())){
            activityClass = ChemReactActivity.class;
        }

        return activityClass;
    }

    public ElementCategory getProtDistGenElementCat() {
        return mProtDistGenElementCat;
    }

    /**
     * Determines whether this is a protein distance menu option
     * @param menuItem The menu option to match to the element category
     * @return true if this is to display protein distances
     */
    public boolean isProtDistance(WiserMenuItem menuItem){
        // A null menu item returns false. Either the general or the biological protective distance
        // category counts as a match.
        return (menuItem != null && (this.mProtDistGenElementCat.equals(menuItem.getElementCat()) ||
                this.mBioProtDistElementCat.equals(menuItem.getElementCat())));
    }

}
