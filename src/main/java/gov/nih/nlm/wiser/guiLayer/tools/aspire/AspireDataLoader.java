package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SubstanceMaterialLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is fills a container with the search results with substances that can be used
 * in the aspire tool.
 */
public class AspireDataLoader extends SubstanceMaterialLoader {

    /*
   * Set up a search on loading
   */
    public AspireDataLoader(Context context, String searchStr) {
        super(context, searchStr);
    }

    /*
     * Attempts to fill the Container if the search string is longer than 0 characters
     * If it is shorter it changes nothing
     */
    @Override
    protected void fillContainer() {
        // 0 length search str returns no values. If null then search for nothing
        try {
            // A null or empty search leaves the container untouched, so it keeps whatever it held
            // before.
            if(mSearchStr != null && mSearchStr.length() != 0) {
                List<Substance> substances = new ArrayList<>();
                // Results are copied into a new list before being handed to the container.
                substances.addAll(SortedSubstanceDAO.getInstance().findDisplayAspireSubstances(mSearchStr));
                Log.d("Size", String.valueOf(substances.size()));
                mContainer.setSubstanceList(substances);
            }
        } catch (DataAccessException e) {
            // Errors are only logged; the container keeps its previous contents.
            Log.e(getClass().getName(), "Data access error performing aspire substance searches.", e);
        }
    }
}
