/*
 * Runs a reaction group search off the main thread and caches the result so that a restarted
 * loader can return it without querying again. A data access error is logged, and the load then
 * gives a null result.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ReactGroupDAO;
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup;

import java.util.List;

public class ReactGroupLoader extends AsyncTaskLoader<List<ReactGroup>> {
    private String mSearchStr;
    private List<ReactGroup> mGroupList;
    
    private static final String NULL_SEARCH_STR = "";
    
    public ReactGroupLoader(final Context p_context, final String p_search) { 
        super(p_context);
        // A null search becomes the empty string, so mSearchStr is non-null after construction.
        mSearchStr = (p_search == null) ? NULL_SEARCH_STR : p_search;
    }
    
    @Override
    public List<ReactGroup> loadInBackground() {
        List<ReactGroup> res = null;
        try {
            if (mSearchStr != null) {
                // Each load creates a new DAO and queries it with the stored string.
                res = new ReactGroupDAO().findGroups(mSearchStr);
            }
        } catch (DataAccessException dae) {
            Log.e(getClass().getName(), "Data access error performing reaction group search.", dae);
        }
        return res;
    }
    
    @Override
    public void deliverResult(List<ReactGroup> p_data) {
        // The result is cached even while the loader is stopped, so onStartLoading can deliver it
        // again later.
        mGroupList = p_data;
        if (isStarted()) {
            super.deliverResult(p_data);
        }
    }
    
    @Override
    protected void onStartLoading() {
        if (mGroupList != null) {
            deliverResult(mGroupList);
        }
        // Queries again when the content has changed or nothing is cached. A failed load caches
        // null, so the next start tries again.
        if (takeContentChanged() || mGroupList == null) {
            forceLoad();
        }
    }
    
    @Override
    protected void onStopLoading() {
        // Stopping cancels any query that is still running.
        cancelLoad();
    }
}
