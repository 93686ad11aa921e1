/*
 * Acts as the app's navigator for both the Wiser and the ERG mediator contracts. Each show, search
 * and goHome method builds an explicit Intent for the target activity, adds the substance,
 * material, menu item id or message as extras, and starts it from the caller's Context. The class
 * also keeps app-wide state. The chosen Profile is cached in memory and saved in private
 * SharedPreferences. The histories and settings are each built on first request from whatever
 * Context is passed then. The last group search subject and substance category are kept only in
 * memory.
 */
package gov.nih.nlm.wiser.guiLayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import gov.nih.nlm.wiser.Home;
import gov.nih.nlm.wiser.common.dataAccess.data.Bleve;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIed;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffHiExp;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgIedStandoffLpg;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.bleve.BleveActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.guidePageViewer.MultiGuidePageViewer;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgMapActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.MaterialHistory;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.SearchMaterialActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ied.IedActivity;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.LocationHistory;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer.ErgRefHelpDocuments;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.UniversalSettings;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.chemReact.ChemReactActivity;
import gov.nih.nlm.wiser.guiLayer.map.SubstanceMapActivity;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SearchSubstanceActivity;
import gov.nih.nlm.wiser.guiLayer.substance.RenderFactory;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceImageGalleryActivity;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceMenuActivity;
import gov.nih.nlm.wiser.guiLayer.tools.ToolFactory;
import gov.nih.nlm.wiser.guiLayer.tools.ToolsActivity;
import gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.WiserReferenceViewer;
import gov.nih.nlm.wiser.logic.SubstanceHistory;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;

public class WiserManager implements WiserMediator, ErgMediator
{
    /**
     * Names the private SharedPreferences file that holds the profile id and the manual-set flag.
     */
    private static final String PREFERENCES_KEY = "preferences";
    private static final String PROFILE_KEY = "profile";
    /**
     * Only setProfile sets this to true. hasManualProfileSet reads it with false as the default.
     */
    private static final String PROFILE_MANUALLY_SET_KEY = "profileManuallySet";

    /**
     * Holds the profile in memory. It is null until getProfile loads it or setProfile assigns it.
     */
    private Profile mProfile = null;

    /** The history back stack of substances the user has viewed. */
    private SubstanceHistory mSubstanceHistory;

    /** The current list of locations the user has viewed. */
    private LocationHistory mLocationHistory;

    /** The history of the ERG materials the user has viewed. */
    private MaterialHistory mMaterialHistory;

    /** Settings for all the Wiser apps. */
    private UniversalSettings mWiserSettings;

    /**
     * Holds the last chosen substance category. It is 0 until setLastSubstCatSelected is called
     * and is never saved to preferences.
     */
    private int mLastSubstCatSelected = 0;

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showSubstance(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance)
     */
    @Override
    public void showSubstance(Context context, Substance substance)
    {
        // A null substance is logged and ignored, because serialize would otherwise be called on
        // it.
        if (substance == null)
        {
            Log.e(WiserManager.class.getName(), "Attempted to display a null substance");
            return;
        }

        Intent substanceMenuIntent = new Intent(context, SubstanceMenuActivity.class);
        // The substance travels in serialized form under the SUBSTANCE key, the same key every
        // substance screen opened by this class receives.
        substanceMenuIntent.putExtra("SUBSTANCE", substance.serialize());
        context.startActivity(substanceMenuIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showSubstance(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, java.lang.String)
     */
    @Override
    public void showSubstance(Context context, Substance substance, String errorMessage)
    {
        if (substance == null)
        {
            Log.e(WiserManager.class.getName(), "Attempted to display a null substance");
            return;
        }

        Intent substanceMenuIntent = new Intent(context, SubstanceMenuActivity.class);
        substanceMenuIntent.putExtra("SUBSTANCE", substance.serialize());
        // The message goes under the ERROR_MESSAGE_BUNDLE_KEY extra, the literal key used by every
        // screen this class opens with a message.
        substanceMenuIntent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);

        context.startActivity(substanceMenuIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.miniMediators.SubstanceMediator#showKnownSubstanceSearch(android.content.Context, java.lang.String)
     */
    @Override
    public void showKnownSubstanceSearch(Context context, String errorMessage) {
        // Delegates with a null search string, so no searchString extra is added.
        showKnownSubstanceSearch(context, null, errorMessage);
    }

    /**
     * @see gov.nih.nlm.wiser.miniMediators.SubstanceMediator#showKnownSubstanceSearch(android.content.Context, java.lang.String, java.lang.String)
     */
    @Override
    public void showKnownSubstanceSearch(Context context, String searchString, String errorMessage) {
        Intent searchSubstancesIntent = new Intent(context, SearchSubstanceActivity.class);
        // Each extra is added only when it is non-null. An empty string is still added.
        if (searchString != null) {
            searchSubstancesIntent.putExtra("searchString", searchString);
        }
        if (errorMessage != null) {
            searchSubstancesIntent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);
        }
        context.startActivity(searchSubstancesIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showSubstanceData(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem)
     */
    @Override
    public void showSubstanceData(Context context, Substance substance, WiserMenuItem menuItem)
    {
        // Passes a null warning, so no message extra is attached.
        showSubstanceData(context, substance, menuItem, null);
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showSubstanceData(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem, java.lang.String)
     */
    @Override
    public void showSubstanceData(Context context, Substance substance, WiserMenuItem menuItem, String warningMessage)
    {
        if (substance == null)
        {
            Log.e(WiserManager.class.getName(), "Attempted to display a null substance");
            return;
        }

        if (menuItem == null)
        {
            // No menu item: show the top level substance menu
            showSubstance(context, substance);
        }
        else
        {
            // Three cases apply. An item with a positive element category opens the activity that
            // RenderFactory maps to it. An item without one but with children opens the submenu.
            // An item with neither opens nothing. For example, elementCatId 5 goes to the renderer
            // screen, while elementCatId 0 with 3 children goes to SubstanceMenuActivity.
            if (menuItem.getElementCatId() > 0)
            {
                RenderFactory renderFactory = RenderFactory.getInstance();
                Class activityClass = renderFactory.getActivityClass(menuItem);

                // If RenderFactory returns no activity class, the method returns with no
                // navigation and no log entry.
                if (activityClass != null)
                {
                    Intent intent = new Intent(context, activityClass);
                    intent.putExtra("SUBSTANCE", substance.serialize());
                    intent.putExtra("MenuItemId", menuItem.getMenuItemId());
                    if (warningMessage != null)
                    {
                        intent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", warningMessage);
                    }
                    context.startActivity(intent);
                }
            }
            else if (menuItem.getChildren() != null && menuItem.getChildren().size() > 0)
            {
                // Reuses the substance menu screen, scoped to this item through the MenuItemId
                // extra, so it can list the item's children.
                Intent substanceMenuIntent = new Intent(context, SubstanceMenuActivity.class);
                substanceMenuIntent.putExtra("SUBSTANCE", substance.serialize());
                substanceMenuIntent.putExtra("MenuItemId", menuItem.getMenuItemId());
                if (warningMessage != null)
                {
                    substanceMenuIntent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", warningMessage);
                }
                context.startActivity(substanceMenuIntent);
            }
        }
    }

    /**
     * @see gov.nih.nlm.wiser.miniMediators.SubstanceMediator#showChemicalReactivity(android.content.Context,
     *      gov.nih.nlm.wiser.dataAccess.data.Substance, Uri (maybe null - for caching))
     */
    @Override
    public void showChemicalReactivity(Context context, Substance substance, Uri cachedFileUri)
    {
        Intent reactivityIntent = new Intent(context, ChemReactActivity.class);
        reactivityIntent.putExtra("SUBSTANCE", substance.serialize());
        // The cached file Uri, which may be null, is set as the Intent data rather than as an
        // extra.
        reactivityIntent.setData(cachedFileUri);
        context.startActivity(reactivityIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.miniMediators.SubstanceMediator#showSubstanceImage(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, java.lang.String)
     */
    @Override
    public void showSubstanceImage(Context context, Substance substance, String imageFileName)
    {
        // Delegates with no menu item and no error message.
        showSubstanceImage(context, substance, imageFileName, null, null);
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showSubstanceImage(android.content.Context,
     *      gov.nih.nlm.wiser.dataAccess.data.Substance, java.lang.String,
     *      gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem,
     *      java.lang.String)
     */
    @Override
    public void showSubstanceImage(Context context, Substance substance, String imageFileName, WiserMenuItem menuItem,
            String errorMessage)
    {
        Intent intent = new Intent(context, SubstanceImageGalleryActivity.class);
        intent.putExtra("SUBSTANCE", substance.serialize());
        // A null menu item is sent as id 0, so the gallery always receives a MenuItemId extra.
        intent.putExtra("MenuItemId", menuItem != null ? menuItem.getMenuItemId() : 0);
        // Names the image the gallery should show when it opens.
        intent.putExtra("selectedImage", imageFileName);

        if (errorMessage != null)
        {
            intent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);
        }
        context.startActivity(intent);

    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showTools(android.content.Context)
     */
    @Override
    public void showTools(Context context)
    {
        // Starts the tools menu without the parent.toolitem.id extra that the other overload adds.
        Intent toolsIntent = new Intent(context, ToolsActivity.class);
        context.startActivity(toolsIntent);
    }

    //-------------------------------- TOOLS -----------------------------------------------//

    /**
     * Creates and shows the {@link ToolsActivity} menu, with the given parent menu item id.
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showTools(android.content.Context, int)
     */
    @Override
    public void showTools(Context context, int parentToolItemId)
    {
        Intent toolsIntent = new Intent(context, ToolsActivity.class);
        // The receiving ToolsActivity reads this id to decide which level of the tool tree to
        // list.
        toolsIntent.putExtra("parent.toolitem.id", parentToolItemId);
        context.startActivity(toolsIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showTool(Context, ToolInfo)
     */
    @Override
    public void showTool(Context context, ToolInfo toolInfo)
    {
        // Passes an empty title rather than null.
        showTool(context, toolInfo, "");
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showTool(Context, ToolInfo, String)
     */
    @Override
    public void showTool(Context context, ToolInfo toolInfo, String toolTitle)
    {
        // A null tool info is ignored silently.
        if(toolInfo == null)
        {
            return;
        }

        // ToolFactory picks the target activity and extras. A null Intent means no activity is
        // started.
        Intent toolIntent = ToolFactory.createToolIntent(context, toolInfo, toolTitle);
        if(toolIntent != null)
        {
            context.startActivity(toolIntent);
        }

    }

    // ---------------------- END TOOLS -----------------------------------

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#showProtectiveDistanceMap(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem)
     */
    @Override
    public void showProtectiveDistanceMap(Context context, Substance substance, WiserMenuItem menuItem) {
        // The menu item is optional in this overload. The Uri overload below requires a non-null
        // menu item, because it reads the id without a check.
        Intent mapIntent = new Intent(context, SubstanceMapActivity.class);
        mapIntent.putExtra("SUBSTANCE", substance.serialize());
        if (menuItem != null) {
            mapIntent.putExtra("MenuItemId", menuItem.getMenuItemId());
        }
        context.startActivity(mapIntent);
    }

    /**
     * @see gov.nih.nlm.wiser.miniMediators.SubstanceMediator#showProtectiveDistanceMap(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Substance, gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem, Uri (maybe null - for caching))
     */
    @Override
    public void showProtectiveDistanceMap(Context context, Substance substance, WiserMenuItem menuItem, Uri cachedFileUri) {
        Intent mapIntent = new Intent(context, SubstanceMapActivity.class);
        mapIntent.putExtra("SUBSTANCE", substance.serialize());
        // menuItem must be non-null here, since its id is read unconditionally.
        mapIntent.putExtra("MenuItemId", menuItem.getMenuItemId());
        // The Uri, possibly null, becomes the Intent data for the map screen to read.
        mapIntent.setData(cachedFileUri);
        context.startActivity(mapIntent);
    }

    @Override
    public boolean hasManualProfileSet( Context context ) {
        // Reads the flag that setProfile writes. It is false until a profile has been set through
        // that method.
        SharedPreferences preferences = context.getSharedPreferences( PREFERENCES_KEY, Context.MODE_PRIVATE );
        return preferences.getBoolean( PROFILE_MANUALLY_SET_KEY, false );
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.guiLayer.WiserMediator#getProfile(android.content.Context
     * )
     */
    @Override
    public Profile getProfile(Context context)
    {
        // Loads the profile once. It reads the stored profile id, or 1 when none is stored, looks
        // it up with Profile.find and caches the result. Later calls return the cache without
        // rereading preferences.
        if (mProfile == null)
        {

            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
            int profileId = preferences.getInt(PROFILE_KEY, 1);

            mProfile = Profile.find(profileId);
        }
        return mProfile;
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.WiserMediator#setProfile(android.content.Context, gov.nih.nlm.wiser.dataAccess.data.Profile)
     */
    @Override
    public void setProfile(Context context, Profile profile) {
        // A null profile is ignored, leaving both the cache and the stored values unchanged.
        if (profile != null) {
            mProfile = profile;

            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Saves the id and the manual flag together, so a new WiserManager with an empty cache
            // loads this profile in getProfile.
            editor.putInt(PROFILE_KEY, profile.getProfileId());
            editor.putBoolean( PROFILE_MANUALLY_SET_KEY, true );
            // commit writes synchronously before returning, so the values are stored once this
            // method ends.
            editor.commit();
        }
    }

    @Override
    public SubstanceHistory getSubstanceHistory(Context context)
    {
        // Built once with the first Context passed. Later calls ignore their Context and return
        // the same history.
        if (mSubstanceHistory == null)
        {
            mSubstanceHistory = new SubstanceHistory(context);
        }
        return mSubstanceHistory;
    }

    @Override
    public LocationHistory getLocationHistory(Context context) {
        // Created lazily in the same way as the substance history. Later callers share the first
        // instance.
        if (mLocationHistory == null)
        {
            mLocationHistory = new LocationHistory(context);
        }
        return mLocationHistory;
    }

    /**
     * Holds the last group-menu search subject in memory only. It is null until
     * setSearchGroupSubject is called.
     */
    private SearchSubject mSearchGroupSubject;

    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.guiLayer.WiserMediator#getSearchGroupSubject()
     */
    @Override
    public SearchSubject getSearchGroupSubject() {
        return mSearchGroupSubject;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.guiLayer.WiserMediator#setSearchGroupSubject(gov.nih
     * .nlm.wiser.dataAccess.data.SearchSubject)
     */
    @Override
    public void setSearchGroupSubject(SearchSubject mSearchGroupSubject) {
        this.mSearchGroupSubject = mSearchGroupSubject;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.guiLayer.WiserMediator#getLastSubstCatSelected()
     */
    @Override
    public int getLastSubstCatSelected() {
        return mLastSubstCatSelected;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.guiLayer.WiserMediator#setLastSubstCatSelected(int)
     */
    @Override
    public void setLastSubstCatSelected(int mLastSubstCatSelected) {
        this.mLastSubstCatSelected = mLastSubstCatSelected;
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.nih.nlm.wiser.common.UniversalMediator#goHome(android.content.Context)
     */
    @Override
    public void goHome(Context context) {
        Intent intent = new Intent(context, Home.class);

        // With CLEAR_TOP and SINGLE_TOP together, an existing Home on the back stack is reused.
        // The activities above it are finished, and Home receives this Intent instead of a new
        // instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * @see gov.nih.nlm.wiser.common.UniversalMediator#goHome(Context, String)
     */
    @Override
    public void goHome(Context context, String errorMessage) {
        Intent intent = new Intent(context, Home.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Follows the same navigation as goHome(Context) and adds the error message extra, which
        // may be null.
        intent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);

        context.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator#showReferenceDoc(android.content.Context,
     * gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument)
     */
    @Override
    public void showReferenceDoc(Context callingContext, ReferenceDocument document) {

        // A null document is ignored. The IED and BLEVE help documents open their own activities,
        // and any other document opens the reference viewer by file name and topic type name.
        if (document != null) {
            if (document.equals(ErgRefHelpDocuments.Companion.getIedDocument())) {
                callingContext.startActivity(new Intent(callingContext, IedActivity.class));
            }
            else if (document.equals(ErgRefHelpDocuments.Companion.getBleveDocument())) {
                callingContext.startActivity(new Intent(callingContext, BleveActivity.class));
            }
            else {
                Intent intent = new Intent(callingContext, WiserReferenceViewer.class);

                intent.putExtra("ExtraFileName", document.getFileName());
                // Sends the topic type by name, the same key showReferenceTopic uses, so the
                // viewer reads one extra for both paths.
                intent.putExtra("ExtraTopicType", document.getTopicType().getName());

                callingContext.startActivity(intent);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator#showReferenceTopic(android.content.Context,
     * gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic)
     */
    @Override
    public void showReferenceTopic(Context context, ReferenceTopic topic) {
        // A null topic is ignored silently. A topic without a type is logged and not shown.
        if (topic != null) {
            ReferenceTopicType type = topic.getTopicType();
            if (type != null) {
                final Intent intent = new Intent(context, WiserReferenceViewer.class);
                intent.putExtra("ExtraTopic", topic.getTopicTitle());
                intent.putExtra("ExtraTopicType", type.getName());

                context.startActivity(intent);
            } else {
                Log.e(this.getClass().getName(), "The provided topic did not have a valid topic type ID!");
            }
        }

    }

    @Override
    public UniversalSettings getSettings(Context context) {
        // Created once with the first Context. getErgSettings returns this same object.
        if (mWiserSettings == null)
        {
            mWiserSettings = new UniversalSettings(context);
        }
        return mWiserSettings;
    }

    @Override
    public void goToLink(Context context, String url) {
        // Parses the URL and opens it with ACTION_VIEW, so the system chooses which app handles
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void share(Context context, String body, String chooserTitle) {
        // Builds a plain-text ACTION_SEND wrapped in a chooser with the given title, so the user
        // picks the target app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }

    @Override
    public UniversalSettings getErgSettings(Context context) {
        // The ERG side shares the Wiser settings object instead of keeping its own.
        return getSettings(context);
    }

    @Override
    public MaterialHistory getMaterialHistory(Context context) {
        // Built on first request with the caller's Context and then reused by showErgMaterial and
        // other callers.
        if (mMaterialHistory == null)
        {
            mMaterialHistory = new MaterialHistory(context);
        }
        return mMaterialHistory;
    }

    @Override
    public void showSearch(Context context, String errorMessage) {
        Intent intent = new Intent(context, SearchMaterialActivity.class);
        intent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);
        context.startActivity(intent);
    }

    @Override
    public void search(Context context, String searchText, String errorMessage) {
        Intent intent = new Intent(context, SearchMaterialActivity.class);
        // The search text travels under the activity's own SEARCH_STRING key, while the message
        // uses the shared error key.
        intent.putExtra(SearchMaterialActivity.SEARCH_STRING, searchText);
        intent.putExtra("ERROR_MESSAGE_BUNDLE_KEY", errorMessage);
        context.startActivity(intent);
    }

    /**
     * A material is shown as its guide page, and it goes to the top of the material history.
     */
    @Override
    public void showErgMaterial(Context context, ErgMaterial material) {
        // Adds the material to the history before its guide page is shown.
        getMaterialHistory(context).addMaterial(context, material);
        showGuidePages(context, material.getGuidePageNum());
    }

    @Override
    public void showGuidePage(Context context, ErgGuidePage guidePage) {
        showGuidePages(context, guidePage.getGuidePageNumber());
    }

    /**
     * Material and guide page views both go through here. The single page number is wrapped in a
     * list because the viewer takes a list of guide numbers. A new ArrayList is built because
     * putIntegerArrayListExtra needs an ArrayList, which singletonList does not return. For
     * example, page 128 is sent as [128].
     */
    private void showGuidePages(Context context, int guidePageNumber) {
        Intent intent = new Intent(context, MultiGuidePageViewer.class);
        intent.putIntegerArrayListExtra(MultiGuidePageViewer.getGUIDE_NUMBERS_PARAM(),
                                        new ArrayList<>(Collections.singletonList(guidePageNumber)));
        context.startActivity(intent);
    }

    @Override
    public void showProtectiveDistanceMap(Context context, ErgMaterial material, Uri appLink) {
        Intent intent = new Intent(context, ErgMapActivity.class);
        // Sends the material serialized under "material", and the app link, possibly null, as the
        // Intent data.
        intent.putExtra("material", material.serialize());
        intent.setData(appLink);
        context.startActivity(intent);
    }

    @Override
    public void showBleve(Context context) {
        // Opens the BLEVE screen with no preset values. The overload below passes a serialized
        // Bleve instead.
        context.startActivity(new Intent(context, BleveActivity.class));
    }

    @Override
    public void showBleve(Context context, Bleve bleve) {
        Intent intent = new Intent(context, BleveActivity.class);
        intent.putExtra(BleveActivity.ERG_BLEVE_TAG, bleve.serialize());
        context.startActivity(intent);
    }

    @Override
    public void showIed(Context context) {
        context.startActivity(new Intent(context, IedActivity.class));
    }

    @Override
    public void showHighExplosiveIed(Context context, ErgIedStandoffHiExp ied) {
        // Both IED kinds go through one private helper, since each is passed as an ErgIed.
        showIed(context, ied);
    }

    @Override
    public void showLpgIed(Context context, ErgIedStandoffLpg ied) {
        showIed(context, ied);
    }

    private void showIed(Context context, ErgIed ied) {
        Intent intent = new Intent(context, IedActivity.class);
        // Sends the serialized ied under IedActivity's ERG_IED_TAG key, so the activity can
        // restore it.
        intent.putExtra(IedActivity.ERG_IED_TAG, ied.serialize());
        context.startActivity(intent);
    }
}
