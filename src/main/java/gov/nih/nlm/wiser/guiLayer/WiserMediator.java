package gov.nih.nlm.wiser.guiLayer;

import android.content.Context;
import android.net.Uri;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.LocationHistory;
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.SubstanceHistory;
import gov.nih.nlm.wiser.miniMediators.SubstanceMediator;

/**
 *
 *         The mediator interface for Wiser.
 */
public interface WiserMediator extends UniversalMediator, ReferenceMediator, SubstanceMediator
{
    /**
     * Shows the list of top level substances the user can search for, with the
     * given error message. This method won't display any substances, use the
     * other method for that.
     */
    void showKnownSubstanceSearch(Context context, String errorMessage);

    /**
     * Shows the list of top level substances the user can search for. This
     * method won't display any substances, use the other method for that.
     */
    void showKnownSubstanceSearch(Context context, String searchString, String errorMessage);

    /**
     * Shows the top level Substance Menu.
     * @param context - for navigation
     * @param substance - to show
     */
    void showSubstance(Context context, Substance substance);

    /**
     * Shows the top level Substance Menu, and also shows the error message.
     * @param context - for navigation
     * @param substance - to show
     * @param errorMessage - to display to user
     */
    void showSubstance(Context context, Substance substance, String errorMessage);

    /**
     * Shows the given substance/menu item
     *
     * @param callingContext
     * @param substance
     * @param menuItem
     */
    void showSubstanceData(Context callingContext, Substance substance, WiserMenuItem menuItem);

    /**
     * Shows the given substance/menu item, displays the error message also.
     *
     * @param callingContext
     * @param substance
     * @param menuItem
     * @param errorMessage
     */
    void showSubstanceData(Context callingContext, Substance substance, WiserMenuItem menuItem, String errorMessage);

    /**
     * Shows the chemical reactivity screen for the given substance.
     *
     * @param context
     * @param substance
     * @param cachedFileUri (maybe null - for caching)
     */
    void showChemicalReactivity(Context context, Substance substance, Uri cachedFileUri);

    /**
     * Shows the given substance/menu item
     *
     * @param callingContext
     * @param substance
     * @param imageFileName The name of the image file to show
     */
    void showSubstanceImage(Context context, Substance substance, String imageFileName);

    /**
     * Shows the given substance/menu item
     *
     * @param callingContext
     * @param substance
     * @param menuItem
     * @param errorMessage
     * @param imageFileName The name of the image file to show
     */
    void showSubstanceImage(Context context, Substance substance, String imageFileName, WiserMenuItem menuItem, String errorMessage);

    /**
     * Shows the top level Tools Menu.
     * @param callingContext
     */
    void showTools(Context callingContext);

    /**
     * Shows the tools menu, with the given parent menu item id.
     * @param callingContext
     * @param parentToolItemId
     */
    void showTools(Context callingContext, int parentToolItemId);

    /**
     * Shows the given Tool (activity).
     * @param callingContext
     * @param tool
     */
    void showTool(Context callingContext, ToolInfo tool);

    /**
     * Shows the given Tool (activity).
     * @param callingContext
     * @param tool
     * @param toolTitle - to display in the header
     */
    void showTool(Context callingContext, ToolInfo tool, String toolTitle);

    /**
     * Shows the "Protective Distance" map.
     *
     * @param callingContext
     * @param substance
     * @param menuItem
     */
    void showProtectiveDistanceMap(Context callingContext, Substance substance, WiserMenuItem menuItem);

    /**
     * Shows the "Protective Distance" map.
     *
     * @param callingContext
     * @param substance
     * @param menuItem
     * @param cachedFileUri (maybe null - for caching)
     */
    void showProtectiveDistanceMap(Context callingContext, Substance substance, WiserMenuItem menuItem, Uri cachedFileUri);

    /*
     * Find out if the profile was set manually
     */
    boolean hasManualProfileSet( Context context );

    /*
     * Get the current profile for hazmat priority
     */
    Profile getProfile( Context context );

    /*
     * Set the current profile for hazmat priority
     */
    void setProfile( Context context, Profile profile );

    /**
     * Returns the substance search history.
     */
    SubstanceHistory getSubstanceHistory(Context context);

    /** Returns the location list.*/
    LocationHistory getLocationHistory(Context context);

    /** Gets the last search in the group menus */
    SearchSubject getSearchGroupSubject();
    /** Sets the last search in the group menus */
    void setSearchGroupSubject(SearchSubject searchGroupSubject);

    /*Gets the last selected substance category */
    int getLastSubstCatSelected();
    /*Sets the last selected substance category */
    void setLastSubstCatSelected(int lastSubstCatSelected);

    /** Opens a URL in the system's web browser.
     */
    void goToLink(Context context, String url);
}
