package gov.nih.nlm.wiser.guiLayer.helpId;

import gov.nih.nlm.wiser.dataAccess.data.SearchValue;

/**********************************
 * The fragment that displays the list of property values that can be selected.
 * 
 * 
 **********************************/
public class PropertySvFragment extends SearchValueFragment {

    
    /**********************************
     * Calls the super start.
     * 
     **********************************/
    @Override
    public void onStart() {
        // Adds nothing beyond the superclass start.
        super.onStart();
    }

    
    /**********************************
     * Creates the PropertySvAdapter based on the search subject selected
     * by the user.
     * 
     * @return The PropertySvAdapter that was created for the search
     *         subject's values.
     **********************************/
    @Override
    protected SearchValueAdapter createSvAdapter() {
        // Lists only the values belonging to the chosen subject. The subject must be set before
        // this runs.
        return new PropertySvAdapter(getActivity(), getSearchFrag(),
                getSearchSubject(), SearchValue
                        .findBySubject(getSearchSubject().getId()));
    }


    /**********************************
     * Method that either adds the given search value to the selected properties,
     * or removes it, based on the current setting of the search value.
     * 
     * NOTE: If the search value was already selected, it will be removed from
     *       the selected list.
     * 
     * @param the search value that was selected.
     **********************************/
    @Override
    protected void onSearchValueSelected(SearchValue sValue) {
        // Toggles the value: a value already selected is removed, otherwise it is added.
        if (getSearchFrag().getProperties().contains(sValue)) {
            getSearchFrag().removePropertyValue(sValue);
        } else {
            getSearchFrag().addPropertyValue(sValue);
        }
    }
}
