package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceCategory;

import java.util.List;

/**
 * Loader for collecting the substances desired for a specified search string.
 */
public class SubstanceLoader extends AsyncTaskLoader<List<Substance>> {

    // The search string to match for substances
    protected String mSearchStr;

    // The chemical category
    private SubstanceCategory mChemCategory;

    // The list of substances collected so far.
    protected List<Substance> mSubstanceList;

    public SubstanceLoader(Context context, String searchStr) {
        super(context);
        mSearchStr = searchStr;
        try {
            // A failed lookup is only logged; the loader is still built, with the category left
            // null.
            mChemCategory = SubstanceCategoryDAO.getInstance().findByName("Chemical");
        } catch (DataAccessException e) {
            String className = getClass().getName();
            Log.e(className, "Data access error acquiring chemical category.", e);
        }
    } // End of constructor


    // Does the actual work of loading the chem react substances for the search string.
    //
    // This runs on a worker thread.
    @Override
    public List<Substance> loadInBackground() {
        // Stays null for a null search string or a data access error; the fragment then shows the
        // chemical history instead of a result.
        List<Substance> subList = null;
        try {
            if (null != mSearchStr) {
                subList = SortedSubstanceDAO.getInstance().findChemReactSubstances(mSearchStr);
            }
        } catch (DataAccessException e) {
            String className = getClass().getName();
            Log.e(className, "Data access error performing substance search.", e);
        }

        return subList;
    } // End of loadInBackground method


    /* Runs on the UI thread*/
    @Override
    public void deliverResult(List<Substance> subList) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (subList != null) {
                onReleaseResources(subList);
            }
        }

        // The previous result is kept until the new one has been handed on, and is released after
        // that.
        List<Substance> oldSubList = mSubstanceList;
        mSubstanceList = subList;

        // When the loader is stopped, the result is only stored; onStartLoading delivers it later.
        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(subList);
        }

        // At this point we can release the resources associated with oldSubList
        // if needed; now that the new result is delivered we know that it is no longer in use.
        if (oldSubList != null) {
            onReleaseResources(oldSubList);
        }
    } // End of deliverResult method


    /**
     * Starts an asynchronous load of the data.
     * When the result is ready the callbacks will be called on the UI thread.
     */
    @Override
    protected void onStartLoading() {
        // A stored result is delivered at once, without a new query.
        if (mSubstanceList != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mSubstanceList);
        }

        // A null stored result, including the one from a null search string, always triggers a new
        // load.
        if (takeContentChanged() || mSubstanceList == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    } // End of onStartLoading method


    /* Runs on the UI thread*/
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    } // End of onStopLoading method


    /* Runs on the UI thread*/
    @Override
    public void onCanceled(List<Substance> subList) {
        // The base class runs first; a cancelled result is then released because it will never be
        // delivered.
        super.onCanceled(subList);
        // At this point we can release the resources associated with 'subList'
        // if needed.
        onReleaseResources(subList);
    } // End of onCanceled method

    /**
     * Helper function to release any resources consumed by the list. Nothing needs to be
     * done here, so the body is empty, but subclasses may override it.
     *
     * @param subList the list whose resources are to be released.
     */
    protected void onReleaseResources(List<Substance> subList) {
    } // End of onReleaseResources method


} // End of SubstanceLoader class
