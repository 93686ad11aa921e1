package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.chemReact.SubstanceLoader;

import java.util.List;

/**
 * This is a loader to retrieve {@link Substance} objects matching a
 * search string within a specified substance category.
 * 
 */
public class CategorySubsetLoader
        extends SubstanceLoader {
	
	/**
	 * Limits the search to substances in this category.
	 */
	private int categoryId;
	

    /**
     * This is a simple constructor that will set up for loading a list
     * of items matching a search string and a category ID.  Note the list of items won't
     * be loaded until {@link #loadInBackground()} is called.
     *
     * @param context The context to use for where the loader will fit in.
     * @param searchStr The search string to use for searching the
     *      database.  If null or empty nothing will be loaded in.
	 * @param categoryId The category ID. 
     */
    public CategorySubsetLoader(Context context, String searchStr, int categoryId){
    	super(context, searchStr);
        this.categoryId = categoryId;
    }


    /**
     * This starts a background search to get the substances
     * based on the search string and the category ID provided via the constructor.
     * If the search string is null or empty it returns the last determined set of substances.
     *
     * @return The list of substances found in the database based on the
     *      search term and category ID passed in the constructor.
     */
    @Override
    public List<Substance> loadInBackground() {
        // A null or empty search string skips the query and returns whatever mSubstanceList
        // already holds.
        if (mSearchStr != null  &&
                mSearchStr.length() > 0) {
            try {
                mSubstanceList = 
                        SortedSubstanceDAO.getInstance().findDisplaySubstances(
                                mSearchStr,
                                this.categoryId);
            } catch (DataAccessException e) {
                // After a failed query, the previously held list is returned.
                Log.e(getClass().getName(),
                        "Error getting substances with category ID of " + this.categoryId, e);
            }
        }

        return mSubstanceList;
    }

}
