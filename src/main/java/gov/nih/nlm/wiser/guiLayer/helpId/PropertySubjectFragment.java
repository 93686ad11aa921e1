package gov.nih.nlm.wiser.guiLayer.helpId;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**********************************
 * Handles setting up the list of properties displayed on the 
 * subject select screen.
 * 
 * 
 **********************************/
public class PropertySubjectFragment extends ListFragment {
    /**
     * Rebuilt in onStart; onListItemClick relies on it being set.
     */
    private PropertySubjectAdapter mSubjectAdapter;

    
    /**********************************
     * Method that sets the title on the activity.
     * 
     **********************************/
    @Override
    public void onStart() {
        super.onStart();

        // The title is built from the property subject type's identifier.
        String propType = 
            SearchSubject.SubjectType.SEARCHTYPE_PROPERTY.getIdentifier(getActivity());
        String title = getResources().getString(
                R.string.HelpId_SubjectSelect_TitleFormat, propType);
        getActivity().setTitle(title);
        
        // Grabs the search fragment and creates a PropertySubjectAdapter
        // using its property subjects.
        SearchFragment searchFragment =
                (SearchFragment) getFragmentManager().findFragmentByTag(
                        "SearchFragment");
        // Built on each start from the property subjects. The SearchFragment must already exist
        // under this tag.
        mSubjectAdapter = new PropertySubjectAdapter(getActivity(),
                searchFragment,
                SearchFragment.getSearchSubjects(SearchSubject.SubjectType.SEARCHTYPE_PROPERTY));
        setListAdapter(mSubjectAdapter);
    }

    
    /**********************************
     * Event handler for selecting a list item.  Shows the 
     * property search value fragment, which displays the property 
     * search values.
     * 
     **********************************/
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions map directly to adapter items.
        SearchSubject subject = mSubjectAdapter.getItem(position);

        // Create the fragment and set the search subject, allowing
        // access to the SearchValues for this subject.
        SearchValueFragment svFragment = new PropertySvFragment();
        svFragment.setSearchSubject(subject);

        // Show the property search value fragment.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        // Added without a tag and pushed on the back stack so Back returns to the subject list.
        trans.replace(R.id.hiMainContent, svFragment);
        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.commit();
    }    
}
