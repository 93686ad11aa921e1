package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.ArrayList;
import java.util.List;

/**********************************
 * This class pops up a dialog based on the SearchFragment that was
 * set.
 * 
 * 
 **********************************/
public class RemovedSubstanceDialog extends DialogFragment {
    /**
     * Both must be set before the dialog is first shown. A dialog rebuilt by the system finds both
     * by their tags.
     */
    private SearchFragment mSearchFrag;
    private ResultsListFragment mResultsListFrag;
 
    // Hidden substances checked by the user, to be shown again in the results.
    private List<Substance> mSelectedSubs;
    
    
    /**********************************
     * SearchFragment getter.
     * 
     * @return The SearchFragment instance set for this dialog.
     **********************************/
    public SearchFragment getSearchFrag() {
        return mSearchFrag;
    }

    
    /**********************************
     * Setter for search fragment.
     * 
     * @param The SearchFragment passed in to be stored with the dialog.
     **********************************/
    public void setSearchFrag(SearchFragment searchFrag) {
        mSearchFrag = searchFrag;
    }

    
    /**********************************
     * ResultsListFragment getter.
     * 
     * @return The ResultsListFragment instance which displays the substance
     *         found.
     **********************************/
    public ResultsListFragment getResultsListFrag() {
        return mResultsListFrag;
    }

    
    /**********************************
     * ResultsListFragment setter.
     * 
     * @param The ResultsListFragment which displays the substances found.
     **********************************/
    public void setResultsListFrag(ResultsListFragment resultsListFrag) {
        mResultsListFrag = resultsListFrag;
    }

    
    /**********************************
     * onCreateDialog creates an Android dialog which displays
     * removed substances based on the SearchFragment that was
     * set for this dialog.
     * 
     * @param Bundle passed in by Android.
     **********************************/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if (mSearchFrag == null) {
            mSearchFrag = (SearchFragment) getFragmentManager().findFragmentByTag(HelpIdActivity.SEARCH_FRAGMENT_TAG);
            mResultsListFrag = (ResultsListFragment) getFragmentManager().findFragmentByTag(ResultsListFragment.RESULTS_LIST_FRAG_TAG);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.HelpId_HiddenSubDialog_Title);
        final List<Substance> hiddenSubs = mSearchFrag.getHiddenSubstances();
        // Names are in the same order as hiddenSubs, so the click index maps back to the right
        // substance.
        String[] subNames = new String[hiddenSubs.size()];

        int i = 0;
        for (Substance s: hiddenSubs) {
            subNames[i++] = s.getName();
        }
        // Starts empty on each creation, matching the null checked array where no item is checked.
        mSelectedSubs = new ArrayList<Substance>();
        
        // Dialog Setup
        builder.setMultiChoiceItems(subNames, null, new DialogInterface.OnMultiChoiceClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Substance s = hiddenSubs.get(which);
                
                if (isChecked) {
                    mSelectedSubs.add(s);
                } else if (mSelectedSubs.contains(s)) {
                    mSelectedSubs.remove(s);
                }
                
                // The positive button is enabled only while at least one substance is checked.
                if (mSelectedSubs.size() > 0) {
                    ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
        builder.setPositiveButton(R.string.HelpId_HiddenSubDialog_Positive, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the checked substances are passed on to be shown again.
                mResultsListFrag.showSubstances(mSelectedSubs);
            }
        }).setNegativeButton(R.string.HelpId_HiddenSubDialog_Negative, null);
        
        AlertDialog dialog = builder.create();
        // The button exists only once the dialog is shown, so it is disabled there. This matches
        // the empty selection at start.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        return dialog;
    }
}
