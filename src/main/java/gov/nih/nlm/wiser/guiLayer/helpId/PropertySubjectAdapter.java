/*
 * Adapts the shared subject list adapter to property subjects, reporting the search fragment's
 * selected property values as this adapter's selected search values.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**********************************
 * Adapter used to hold the properties selected on the HelpID Property
 * list view.
 * 
 * 
 **********************************/
public class PropertySubjectAdapter extends SubjectAdapter{

    /**
     * Passes all arguments straight to the base adapter; this class keeps no state of its own.
     */
    public PropertySubjectAdapter(Context context,
                                  SearchFragment searchFragment,
                                  List<SearchSubject> subjects) {
        super(context, searchFragment, subjects);
    }

    @Override
    public List<SearchValue> getSelectedSearchValues() {
        // Fetches the list from the search fragment on each call rather than caching it, so it
        // reflects the current property selections.
        return getSearchFrag().getProperties();
    }

}
