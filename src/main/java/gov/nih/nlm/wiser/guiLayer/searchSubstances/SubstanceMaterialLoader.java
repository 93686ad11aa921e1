package gov.nih.nlm.wiser.guiLayer.searchSubstances;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import gov.nih.nlm.utility.dataAccess.data.UfLocale;
import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;

/**
 * This is an implementation of an {@link AsyncTaskLoader} class to get a list
 * of substances and materials that can be used to display the results
 * of a substance search.
 */

public class SubstanceMaterialLoader
        extends AsyncTaskLoader<SubstanceMaterialListContainer> {
    /** This holds the search string */
    protected String mSearchStr;

    /** This is the container for the loaded results */
    protected SubstanceMaterialListContainer mContainer;


    /**
     * This constructor sets up for loading a list of items matching a
     * search string; the first start fills the container in the background.
     *
     * @param context The context to use for where the loader will fit in.
     * @param searchStr The search string to use for searching the
     *      database.  If null or empty nothing will be loaded in.
     */
    public SubstanceMaterialLoader(Context context, String searchStr){
        super(context);
        this.mSearchStr = searchStr;
        mContainer = new SubstanceMaterialListContainer();

        // Marks the content as changed, so onStartLoading delivers the empty container at once and
        // then forces the background load that runs the search.
        onContentChanged();
    }


    /**
     * This starts a background search to get the substances and materials
     * based on the search string.  The container's lists are left unchanged
     * if the search string is null or empty.
     *
     * @return The container with the substances and materials found in
     *      the database based on the search term passed in the constructor.
     */
    @Override
    public SubstanceMaterialListContainer loadInBackground() {
        // Need to perform the search.
        fillContainer();

        // The same container instance is refilled and returned, not a new one.
        return mContainer;
    }


    /**
     * This fills in the items in the container by searching the database
     * for the items that contain the search string.
     */
    protected void fillContainer(){
        try {
            // With a null or empty search string, both lists keep their current values, which are
            // null for a new container.
            if (mSearchStr != null && mSearchStr.length() != 0) {
                mContainer.setSubstanceList(
                        SortedSubstanceDAO.getInstance().findDisplaySubstances(
                                mSearchStr));

                // If the substance search throws, this line is skipped and the material list keeps
                // its previous value.
                mContainer.setMaterialList(ErgMaterial.Companion.findDisplayMaterials(mSearchStr,
                        UfLocale.base));
            }
        } catch (DataAccessException e) {
            // Errors are logged and not rethrown, so the caller receives the container with
            // whatever was set before the failure.
            Log.e(getClass().getName(),
                    "Data access error performing substance and material searches.", e);
        }
    }

    /** {@inheritDoc}
     * <p>
     * This is called when the Loader has found new data results available.
     *
     * Here we actually save the data results and if the loader is currently
     * started we can immediately deliver its results.
     * based on {@link android.content.CursorLoader} class.
     * </p>
     */
    @Override
    public void deliverResult(SubstanceMaterialListContainer data){
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                onReleaseResources(data);
            }
        }
        SubstanceMaterialListContainer oldData = mContainer;
        mContainer = data;
        // A stopped loader only stores the result. The next onStartLoading delivers it from
        // mContainer.
        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null) {
            onReleaseResources(oldData);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onStartLoading(){
        // A cached container is delivered before any reload, so the list shows results at once.
        if (mContainer != null){
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mContainer);
        }
        if (takeContentChanged() || mContainer == null){
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /** {@inheritDoc}
     * <p>
     * Handles a request to stop the Loader.
     * </p>
     */
    @Override
    protected void onStopLoading(){
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /** {@inheritDoc}
     * <p>
     * Handles a request to cancel loading.
     * </p>
     */
    @Override
    public void onCanceled(SubstanceMaterialListContainer data) {
        // onReleaseResources does nothing, because the container holds plain lists.
        super.onCanceled(data);
        // At this point we can release the resources associated with data if needed.
        onReleaseResources(data);
    }

    /**
     * Helper function to take care of releasing resources associated with
     * an actively loaded data set.
     * @param data The data which is being released.
     */
    private void onReleaseResources(SubstanceMaterialListContainer data){
        // For a simple List, there is nothing to do.  For something like a
        // Cursor, we would close it here.
    }

}
