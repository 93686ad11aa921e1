/*
 * Symptom version of the value list. It builds a symptom adapter over the values whose subject id
 * matches the chosen subject, and toggles a tapped value in or out of the search's symptom set.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import gov.nih.nlm.wiser.dataAccess.data.SearchValue;

public class SymptomSvFragment extends SearchValueFragment {

    @Override
    protected SearchValueAdapter createSvAdapter() {
        return new SymptomSvAdapter(getActivity(), getSearchFrag(), 
                getSearchSubject(), SearchValue.findBySubject(getSearchSubject().getId()));
    }

    /**
     * @see gov.nih.nlm.wiser.guiLayer.helpId.SearchValueFragment#onSearchValueSelected(gov.nih.nlm.wiser.dataAccess.data.SearchValue)
     */
    @Override
    protected void onSearchValueSelected(SearchValue val) {
        // A value already among the symptoms is removed; any other value is added.
        if (getSearchFrag().getSymptoms().contains(val)) {
            getSearchFrag().removeSymptomValue(val);
        } else {
            getSearchFrag().addSymptomValue(val);
        }
    }

}
