/*
 * Asks the user for a name for a Help Identify search handed in through setSavedSearch, then
 * stores it with SavedSearchManager. onCreateDialog builds an alert with a name field and the
 * search's result count, keeps the save button disabled while the name is empty, and passes the
 * typed name to saveSearch. saveSearch checks for a name collision first, then the limit on stored
 * searches, and otherwise saves directly. A collision asks for a second confirmation before
 * overwriting. setSavedSearch must be called before the dialog is created.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.SavedSearch;
import gov.nih.nlm.wiser.logic.SavedSearchManager;

/**
 * Used to show a Save dialog.

 */
public class SaveDialog extends DialogFragment {
    /**
     * The search to be named and stored. saveSearch renames it in place before handing it to the
     * manager.
     */
    private SavedSearch mSavedSearch;
    
    /**
     * Get the saved search associated with this dialog.
     * @return the saved search associated with this dialog
     */
    public SavedSearch getSavedSearch(){
        return mSavedSearch;
    }

    /**
     * Sets the saved search associated with this dialog.
     * @param savedSearch the saved search associated with this dialog
     */
    public void setSavedSearch( SavedSearch savedSearch ){
        this.mSavedSearch = savedSearch;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        if( mSavedSearch == null ){
            return null;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate( R.layout.help_id_save_dialog, null );
        
        // Final because the button and text listeners read it after this method returns.
        final EditText nameEdit = (EditText) dialogView.findViewById( R.id.savedSearchName );
        
        // Set the contents
        Resources res = getActivity().getResources();
        int numResults = mSavedSearch.getNumResults();
        // The count is passed both as the plural quantity and as the format argument. For example,
        // 1 selects the singular string and 5 the plural with 5 inserted.
        String text = res.getQuantityString( 
                R.plurals.HelpId_SaveDialog_ChemicalFormat, numResults, numResults );
        TextView resultText = (TextView) dialogView.findViewById( R.id.savedChemicalsText );
        resultText.setText(text);

        builder = builder.setTitle( R.string.HelpId_SaveDialog_Title ).
            setView( dialogView ).
            setPositiveButton( R.string.HelpId_SaveDialog_Positive, 
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    // The name is read when the button is pressed, not when the
                                    // dialog is built.
                                    saveSearch( nameEdit.getText().toString() );
                                }
                            } ).
            setNegativeButton( R.string.HelpId_SaveDialog_Negative, null );
        
        // Handle checking if the name is invalid.
        final AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons only when shown, so the save button can be disabled only
        // here. It starts disabled because the name field starts empty.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = ((AlertDialog)dialogInterface).
                        getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setEnabled( false );
            }
        });
        
        nameEdit.addTextChangedListener( new TextWatcher(){

            @Override
            public void afterTextChanged( Editable editable ) {}

            @Override
            public void beforeTextChanged( CharSequence sequence, int start, int count, int after ){}

            @Override
            public void onTextChanged( CharSequence sequence, int start, int before, int count ) {
                Button positiveButton = 
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Runs on every edit and enables saving exactly when the field holds at least one
                // character. A name made only of spaces still counts.
                positiveButton.setEnabled( nameEdit.getText().toString().length() > 0 );
            }});
        
        // Show the keyboard
        nameEdit.requestFocus();
        // Together with focus on the name field, this opens the soft keyboard as soon as the
        // dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        return dialog;
    }

    private void saveSearch( final String searchName ){
        final SavedSearchManager searchManager = new SavedSearchManager( getActivity() );
        // A collision is checked before the capacity limit, so replacing an existing name is
        // offered even when storage is full.
        if( searchManager.isNameTaken( searchName ) ){
            // Prompt to make sure the user wants to override an existing save
            final Activity activity = this.getActivity();
            AlertDialog dialog = new AlertDialog.Builder( getActivity() ).
                    setMessage( R.string.HelpId_NameTakenDialog_Msg ).
                    setPositiveButton( R.string.HelpId_NameTakenDialog_Positive, 
                                       new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick( DialogInterface dialogInterface, int which ) {
                                            // Set the name and save
                                            mSavedSearch.setName( searchName );
                                            if( activity != null ){
                                                searchManager.save( activity, mSavedSearch );
                                            }
                                            else{
                                                Log.e( SaveDialog.class.getName(), 
                                                       "Couldn't save the Help Identify search because the " +
                                                       "activity is no longer active." );
                                            }
                                        } } ).
                    setNegativeButton( R.string.HelpId_NameTakenDialog_Negative, null ).
                    create();
            dialog.show();
        }
        else if( searchManager.searchesFull() ){
            // There are too many saved searches, tell the user
            AlertDialog dialog = new AlertDialog.Builder( getActivity() ).
                    setMessage( getActivity().getResources().
                            getString( R.string.HelpId_TooManySaveDialog_MsgFormat, 20 ) ).
                    setPositiveButton( R.string.HelpId_TooManySaveDialog_Positive, 
                                       null ).
                    create();
            // This dialog only informs the user; nothing is saved in this branch.
            dialog.show();
        }
        else{
            // Everything appears okay, save the search
            mSavedSearch.setName( searchName );
            // Reached only for a new name with room left, so no confirmation is needed.
            searchManager.save( getActivity(), mSavedSearch );
        }
        System.out.println("Exiting the SaveDialog");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //To prevent Exception thrown when there is an attempt to dismiss the dialog after 
        // the fragment has been destroyed
        setShowsDialog(false);
        // Turning off showsDialog before the superclass saves state means a recreated fragment
        // will not show the dialog again.
        getDialog().dismiss();
        super.onSaveInstanceState(outState);
    }

}
