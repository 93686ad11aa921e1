/*
 * Single-choice dialog for picking the NFPA rating of one hazard type. It lists a "no hazard"
 * entry followed by the hazards that NfpaHazard.findHazards returns, and preselects the one
 * currently stored in the search fragment's NFPA info. Each click writes the choice straight back
 * to that info. The caller sets the search fragment and hazard type before showing the dialog.
 * When the system recreates it, onCreateDialog recovers the fragment by tag and the hazard type
 * from the code saved in onSaveInstanceState.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.List;
import java.util.Locale;

public class HazardDialog extends DialogFragment {

    //region Attributes

    private static final String TITLE_PREFIX_KEY_FORMAT = "HelpId_Nfpa_Dialog_TitleFormat_%d";
    private static final String STRING_DEF_TYPE = "string";
    /**
     * Bundle key for the hazard type's integer code, written in onSaveInstanceState and read back
     * in onCreateDialog.
     */
    private static final String HAZARD_TYPE_KEY = "HazardType";

    /**
     * Not saved with the dialog state; after recreation it is looked up again by
     * HelpIdActivity.SEARCH_FRAGMENT_TAG.
     */
    private SearchFragment mSearchFrag;
    private NfpaHazard.HazardType mHazardType;

    //endregion

    //region Public methods

    public SearchFragment getSearchFrag() {
        return mSearchFrag;
    }

    public void setSearchFrag(SearchFragment searchFrag) {
        mSearchFrag = searchFrag;
    }

    public NfpaHazard.HazardType getHazardType() {
        return mHazardType;
    }

    public void setHazardType(NfpaHazard.HazardType hazardType) {
        mHazardType = hazardType;
    }

    //endregion

    //region Overrides of DialogFragment

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog rebuilt by the system finds the search fragment by its tag and reads its hazard
        // type back from the saved state.
        if (mSearchFrag == null) {
            mSearchFrag = (SearchFragment) getFragmentManager().findFragmentByTag(HelpIdActivity.SEARCH_FRAGMENT_TAG);
        }
        if (savedInstanceState != null) {
            // The saved code overrides any value set before; NfpaHazard.HazardType.get converts it
            // back to the enum.
            mHazardType = NfpaHazard.HazardType.get(savedInstanceState.getInt(HAZARD_TYPE_KEY));
        }
        // If no listed hazard equals this one, the preselected row stays at index 0, the no-hazard
        // entry.
        final NfpaHazard selectedHazard = mSearchFrag.getNfpaInfo().getHazard(mHazardType);
        Context context = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Set the title, based on the hazard type:
        String titleKeyName = String.format(Locale.US, TITLE_PREFIX_KEY_FORMAT, mHazardType.getCode());
        // The title string is found by a resource name built from the hazard type code, so code 2
        // looks up "HelpId_Nfpa_Dialog_TitleFormat_2". Each hazard type needs a string resource
        // with a matching name.
        builder.setTitle(context.getResources().getIdentifier(titleKeyName, STRING_DEF_TYPE, context.getPackageName()));

        // Build the hazard options
        final List<NfpaHazard> hazards = NfpaHazard.findHazards(getActivity(), mHazardType);
        if (hazards != null) {
            String hazardFormat = context.getResources().getString(R.string.HelpId_Nfpa_Dialog_HazardFormat);

            // One extra slot because index 0 holds the no-hazard entry, so option i shows
            // hazards.get(i - 1).
            String[] hazardOptions = new String[hazards.size() + 1];
            hazardOptions[0] = context.getResources().getString(R.string.HelpId_Nfpa_Dialog_NoHazard);

            int selectedIndex = 0;
            int optionIndex = 1;
            for (NfpaHazard hazard : hazards) {
                if (hazard.equals(selectedHazard)) {
                    selectedIndex = optionIndex;
                }

                hazardOptions[optionIndex++] = String.format(hazardFormat, hazard.getValue(), hazard.getLabel());
            }

            builder.setSingleChoiceItems(hazardOptions, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Undoes the one-slot shift: which 3 stores hazards.get(2), and which 0 clears
                    // the hazard by storing null.
                    if (which > 0) {
                        mSearchFrag.getNfpaInfo().setHazard(mHazardType, hazards.get(which - 1));
                    } else {
                        mSearchFrag.getNfpaInfo().setHazard(mHazardType, null);
                    }
                }
            });
        }

        // Has no listener; it only dismisses, since each click has already applied its choice.
        builder.setPositiveButton(context.getResources().getString(R.string.HelpId_Nfpa_Dialog_PositiveButton), null);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the code that onCreateDialog reads back; mHazardType must be set by this point.
        outState.putInt(HAZARD_TYPE_KEY, mHazardType.getCode());
    }

    //endregion
}
