package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Adapter displays the substance categories that can be used for a category subject, and indicates
 * those selected on the search fragment
 */
public class CategorySubjectAdapter extends SubjectAdapter {

    public CategorySubjectAdapter(Context context, SearchFragment searchFrag, List<SearchSubject> objects) {
        super(context, searchFrag, objects);
    }


    // Returns the currently selected values for the subject
    @Override
    protected List<SearchValue> getSelectedSearchValues() {
        // Reads the search fragment's category list on every call, so the selection shown follows
        // its current state.
        return getSearchFrag().getCategories();
    }


} // End of CategorySubjectAdapter class
