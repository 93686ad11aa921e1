package gov.nih.nlm.wiser.guiLayer.helpId;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows the subject types that can be used for grouping results of the e-response
 * search.
 * If an item is selected that has subtypes, it replaces itself with a fragment that shows
 * the subtypes.
 */
public class GroupSubjectTypeFragment extends ListFragment {

    private GroupSubjectTypeAdapter mAdapter;

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.HelpId_GroupResults_SubjectType_Title);
        // Rebuilt on each start. This order is the display order, with NONE first as the way to
        // clear grouping.
        List<SearchSubject.SubjectType> subjectTypeList = new ArrayList<>();
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_NONE);
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_PROPERTY);
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_SYMPTOM);
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_SUBSTCATEGORY);
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_NFPA);
        subjectTypeList.add(SearchSubject.SubjectType.SEARCHTYPE_ERGIMAGE);
        mAdapter = new GroupSubjectTypeAdapter(getActivity(), subjectTypeList);
        setListAdapter(mAdapter);
    } // End of onStart method


    // Called when a subject type is selected.
    // If the specified subject type has subtypes, it replaces itself with a GroupSubjectFragment
    // that can be used to select one of the available subtypes, otherwise it notifies the
    // mediator that there is no grouping, and dismisses the activity.
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        SearchSubject.SubjectType subjectType = mAdapter.getItem(position);
        // NONE has no subjects to choose from, so it clears the grouping at once by passing null
        // and closes the activity.
        if (subjectType == SearchSubject.SubjectType.SEARCHTYPE_NONE) {
            WiserApplication.getMediator(getContext()).setSearchGroupSubject(null);
            getActivity().finish();
        } else {
            GroupSubjectFragment subjectFragment = new GroupSubjectFragment();
            // The type must be set before the transaction so the new fragment has it when it
            // starts.
            subjectFragment.setSearchSubjectType(subjectType);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.groupMainContent, subjectFragment, null);
            // Added to the back stack so Back returns to the subject type list.
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }

    } // End of onListItemClick method

} // End of GroupSubjectTypeFragment class
