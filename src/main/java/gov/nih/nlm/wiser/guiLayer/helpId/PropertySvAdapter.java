package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.Context;

import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**********************************
 * Creates an adapter that displays the property search values and checkbox
 * indicating if that property was selected.
 * 
 * 
 **********************************/
public class PropertySvAdapter extends SearchValueAdapter{

    public PropertySvAdapter(Context context,
                             SearchFragment searchFragment,
                             SearchSubject subject,
                             List<SearchValue> svs) {
        super(context, searchFragment, subject, svs);
    }

    
    /**********************************
     * Method that returns true if the passed in search value was
     * selected by the user, otherwise returns false.
     * 
     * @param the SearchValue instance that is being evaluated to see
     *        if it is selected.
     * @return true if the search value was selected by the user to be 
     *         part of the search; false otherwise.
     **********************************/
    @Override
    protected boolean isValueInSearch(SearchValue value) {
        // Checks membership with contains on the live property list, which relies on SearchValue
        // equality.
        return getSearchFrag().getProperties().contains(value);
    }

}
