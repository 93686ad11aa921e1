package gov.nih.nlm.wiser.guiLayer.helpId;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchValue;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * Displays category search values for a search subject, and upon selection adds the value to
 * or removes it from the search fragment, or shows the children of a parent value
 */
public class CategorySvFragment extends SearchValueFragment {

    /**
     * Null for the first level; set only on fragments created when a parent value is selected.
     */
    private SearchValue mParentSv = null;

    public SearchValue getParentSv() {
        return mParentSv;
    }


    public void setParentSv(SearchValue parentSv) {
        this.mParentSv = parentSv;
    }

    @Override
    protected SearchValueAdapter createSvAdapter() {
        SearchSubject searchSubject = getSearchSubject();
        SearchValue parentSv = getParentSv();
        // parentSv limits the list to that parent's values; null is passed through unchanged.
        List<SearchValue> svList = SearchValue.findBySubject(searchSubject.getId(), parentSv);
        return new CategorySvAdapter(getActivity(), getSearchFrag(), searchSubject, svList);
    }


    /**
     * If the specified search value is the parent of child search values, creates a corresponding
     * fragment to show the children.  Otherwise, removes the value from the categories of the
     * search fragment if it is already there, or adds it if not.
     *
     * @param searchValue the selected search value.
     */
    @Override
    protected void onSearchValueSelected(SearchValue searchValue) {
        if (searchValue.isParent()) {
            // The selected value is actually a parent of other values, so replace the main content
            // with another CategorySvFragment that uses that parent value.
            CategorySvFragment svFragment = new CategorySvFragment();
            svFragment.setSearchSubject(getSearchSubject());
            svFragment.setParentSv(searchValue);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.hiMainContent, svFragment);
            // Each nested level goes on the back stack, so Back climbs one level at a time.
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } else {
            SearchFragment searchFrag = getSearchFrag();
            List<SearchValue> categories = searchFrag.getCategories();
            // Selecting a value toggles it, so a second selection removes it from the search.
            if (categories.contains(searchValue)) {
                searchFrag.removeCategoryValue(searchValue);
            } else {
                searchFrag.addCategoryValue(searchValue);
            }
        }
    } // End of onSearchValueSelected method


} // End of CategorySvFragment class
