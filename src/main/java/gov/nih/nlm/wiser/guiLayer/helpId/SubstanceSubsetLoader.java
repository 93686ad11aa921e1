/*
 * Loads substances in the background, limited to a list passed in. A non-empty search string is
 * matched only within that subset through the sorted substance DAO; a null or empty string returns
 * the subset itself.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.chemReact.SubstanceLoader;

import java.util.ArrayList;
import java.util.List;

public class SubstanceSubsetLoader extends SubstanceLoader {

    private ArrayList<Substance> matchingSubstances;
    
    public SubstanceSubsetLoader(Context context, String searchStr, ArrayList<Substance> substanceList) {
        super(context, searchStr);
        
        matchingSubstances = substanceList;
    }

    @Override
    public List<Substance> loadInBackground() {
        if (mSearchStr != null && mSearchStr.length() > 0) {
            try {
                mSubstanceList = SortedSubstanceDAO.getInstance().findFromSubset(mSearchStr,
                        matchingSubstances);
            } catch (DataAccessException e) {
                // On failure an empty list is returned.
                Log.e(SubstanceSubsetLoader.class.getName(), "Couldn't retrieve substances for search!");
                // A data access failure yields an empty list, not the unfiltered subset, so the
                // loader still returns a non-null result.
                mSubstanceList = new ArrayList<Substance>();
            }
        } else {
            // The caller's list object itself is returned, not a copy.
            mSubstanceList = matchingSubstances;
        }
        
        return mSubstanceList;
    }

}
