package gov.nih.nlm.wiser.guiLayer.helpId;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * Lists the category subjects; picking one opens that subject's search values.
 */
public class CategorySubjectFragment extends ListFragment {

    private CategorySubjectAdapter mSubjectAdapter = null;

    /* Sets the title and lists the category subjects, using the search fragment to
     * indicate which values are selected.
     */
    @Override
    public void onStart() {
        super.onStart();

        String title = getResources().
                getString(R.string.HelpId_SubjectSelect_TitleFormat,
                        SearchSubject.SubjectType.SEARCHTYPE_SUBSTCATEGORY.getIdentifier(getActivity()));
        getActivity().setTitle(title);

        FragmentManager fm = getFragmentManager();
        // The search fragment must already be registered under the tag "SearchFragment" with this
        // fragment manager, and the cast expects a SearchFragment.
        SearchFragment searchFrag = (SearchFragment) fm.findFragmentByTag("SearchFragment");

        mSubjectAdapter = new CategorySubjectAdapter(getActivity(), searchFrag,
                SearchFragment.getSearchSubjects(SearchSubject.SubjectType.SEARCHTYPE_SUBSTCATEGORY));

        setListAdapter(mSubjectAdapter);

    } // End of onStart method


    /* When a category subject is selected, replaces the main content with a CategorySvFragment
     * showing the search values of that subject, adding the transaction to the back stack.
     */
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        super.onListItemClick(parent, v, position, id);

        SearchSubject subject = mSubjectAdapter.getItem(position);

        CategorySvFragment svFragment = new CategorySvFragment();

        svFragment.setSearchSubject(subject);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.hiMainContent, svFragment);
        // Added to the back stack, so Back returns to this subject list.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    } // End of onListItemClick method

} // End of CategorySubjectFragment class
