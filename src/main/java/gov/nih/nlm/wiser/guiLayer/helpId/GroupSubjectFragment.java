package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;

/**
 * The fragment that shows the available subjects of the selected subject type.
 * Selecting a list item dismisses the activity.
 */
public class GroupSubjectFragment extends ListFragment {

    // default grouping subject type
    private SearchSubject.SubjectType mSearchSubjectType = SearchSubject.SubjectType.SEARCHTYPE_NONE;

    // The adapter to display the list of grouping subjects
    private SubjectAdapter mSubjectAdapter = null;

    public SearchSubject.SubjectType getSearchSubjectType() {
        return mSearchSubjectType;
    }


    /**
     * Must be called before the fragment starts; otherwise the NONE default is used for the title
     * and the subject list.
     */
    public void setSearchSubjectType(SearchSubject.SubjectType searchSubjectType) {
        this.mSearchSubjectType = searchSubjectType;
    }


    /**
     * Prepares the subject adapter. Update's the activity title to refer to the relevant list of subjects.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Set the grouping format for the activity's title
        if (mSearchSubjectType != null) {
            // The title is skipped only when the type was set to null.
            Resources res = getActivity().getResources();
            String groupFormat = res.getString(R.string.HelpId_GroupResults_Subject_TitleFormat);
            String subjectTypeName = mSearchSubjectType.getIdentifier(getActivity());
            String title = String.format(groupFormat, subjectTypeName);
            getActivity().setTitle(title);
        }

        List<SearchSubject> searchSubjects = SearchFragment.getSearchSubjects(mSearchSubjectType);
        mSubjectAdapter = new SimpleSubjectAdapter(getActivity(), searchSubjects);
        setListAdapter(mSubjectAdapter);
    } // End of onStart method


    // Notifies the mediator of which search subject to group by, and dismisses the activity.
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        SearchSubject subject = mSubjectAdapter.getItem(position);

        // A null item is ignored and the activity stays open.
        if (null!=subject) {
            // The mediator keeps the chosen grouping; finishing then closes the whole grouping
            // activity, not just this list.
            WiserApplication.getMediator(getContext()).setSearchGroupSubject(subject);
            getActivity().finish();
        }
    } // End of onListItemClick method

} // End of GroupSubjectFragment class
