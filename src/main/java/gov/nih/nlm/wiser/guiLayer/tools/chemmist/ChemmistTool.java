/*
 * Hosts the Chemmist question flow. It owns the single Chemmist state that every fragment reads
 * through getChemmistState, and it swaps the question, history, syndrome progress and help tip
 * fragments in one container. onCreate builds the state and adds a question fragment only on a
 * first start, since after recreation the fragment manager restores the fragments. The disclaimer
 * shows until its OK button is pressed, and that flag survives recreation through the saved state.
 * Screens opened from the questions go on the back stack, so Back returns to the question
 * fragment.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;
import gov.nih.nlm.wiser.guiLayer.tools.Tool;
import gov.nih.nlm.wiser.guiLayer.util.components.HelpTipFragment;

public class ChemmistTool extends DbActionBarActivity implements Tool {
    //Instance variables...
    private boolean mDataLoaded = false;

    AlertDialog disclaimer;

    private static final String MAILTO = "mailto:";
    private static final String TEXT_HTML_MIME_TYPE = "text/html";

    /**
     * Bundle key for disclaimerAccepted. Without it, a rotation after accepting would show the
     * disclaimer again.
     */
    private static final String DISCLAIMER_ACCEPTED_KEY = "disclaimer accepted";
    private static final String HELP_TIP_TAG = "help_tip_fragment";
    /**
     * setAnswer uses this tag to find the question fragment it must redraw.
     */
    private static final String QUESTION_TAG = "question_fragment";
    private static final String HISTORY_TAG = "history_fragment";
    private static final String SYNDROME_TAG = "syndrome_fragment";

    private Chemmist mChemmist;

    /**
     * Only the disclaimer's OK button sets this; onCreate restores it from the saved state.
     */
    private boolean disclaimerAccepted = false;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        setContentView ( R.layout.chemmist_home );

        loadData();

        // On recreation the fragment manager brings back the existing fragments, so a new question
        // fragment is created only on a first start.
        if ( savedInstanceState != null ) {
            disclaimerAccepted = savedInstanceState.getBoolean ( DISCLAIMER_ACCEPTED_KEY, false );
        } else {
            startQuestions();
        }

        // Shown again after every recreation until OK has been pressed.
        if ( ! disclaimerAccepted ) {
            showDisclaimer();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy ();
    }


    @Override
    protected void onSaveInstanceState ( Bundle outState ) {
        super.onSaveInstanceState ( outState );
        outState.putBoolean ( DISCLAIMER_ACCEPTED_KEY, disclaimerAccepted );
    }

    /**
     * Sizes the dialog's window to wrap its content.
     *
     * @param dialog The dialog to resize.
     */
    private static void wrapDialogToContent(Dialog dialog) {
        // Copies the current attributes first, so only the width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Loads the disclaimer HTML into a WebView shown in an OK-only dialog. Each link is
     * intercepted, parsed as a mailto link, and handed to a mail app with its address and subject.
     * If no app can take the intent, the web view shows an error page instead.
     */
    private void showDisclaimer() {

        // Display disclaimer html file in a web view client to handle links
        WebView wv = new WebView ( this );

        wv.setWebViewClient (
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading ( WebView view, String url ) {

                        PackageManager pm = getApplicationContext().getPackageManager();
                        MailTo mailTo = MailTo.parse ( url );

                        // Start mailing activity with the link's address and subject line
                        Intent i = new Intent ( Intent.ACTION_SENDTO );
                        i.setData ( Uri.parse ( MAILTO ) );
                        i.putExtra ( Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() } );
                        i.putExtra ( Intent.EXTRA_SUBJECT, mailTo.getSubject() );
                        // Needed because the mail activity is started from the application context
                        // rather than from an activity.
                        i.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );

                        if ( i.resolveActivity ( pm ) != null ) {
                            getApplicationContext().startActivity ( i );
                        } else {
                            // Display message about lacking mailing application installed
                            view.loadDataWithBaseURL ( "file:///android_asset/",
                                    getString ( R.string.Tools_Chemmist_Disclaimer_Error_Html ),
                                    TEXT_HTML_MIME_TYPE, null, null );
                        }
                        // Returning true in every case keeps the WebView from loading the link
                        // itself.
                        return true;
                    }

                } );

        // The android_asset base URL lets the HTML refer to files bundled in the app's assets.
        wv.loadDataWithBaseURL ( "file:///android_asset/",
                                 getString ( R.string.Tools_Chemmist_Disclaimer_Html),
                                 TEXT_HTML_MIME_TYPE,
                                 null,
                                 null );

        // Display alert dialog
        disclaimer = new AlertDialog.Builder ( this )
                .setView ( wv )
                .setPositiveButton ( android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick ( DialogInterface di, int i ) {
                        di.dismiss();
                        disclaimerAccepted = true;
                    }
                } )
                .create();
        disclaimer.show();

        // Runs after show(), so the wrap-content size applies to the displayed window.
        wrapDialogToContent ( disclaimer );
    }

    /**
     * The flag keeps a repeated call from replacing the existing state with a new Chemmist.
     */
    private void loadData() {
        if ( ! mDataLoaded ) {
            mChemmist = new Chemmist ( this );
        }

        mDataLoaded = true;
    }


    /**
     * One instance is shared by every fragment, so a reset on it changes what all of them show.
     */
    public Chemmist getChemmistState() { return mChemmist; }


    /**
     * An answer that changes consciousness needs confirmation. It is applied only through the
     * negative "modify" button, which then redraws the question fragment, found by its tag. Cancel
     * leaves the state unchanged.
     */
    public void setAnswer( final ChemmistAnswer answer ) {

        if ( mChemmist.isConsciousnessChange ( answer ) ) {

            new AlertDialog.Builder ( this )
                            .setMessage ( R.string.Chemmist_Consciousness_Change )
                            .setNegativeButton ( R.string.Chemmist_Modify_Consciousness_Button,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface di, int i) {

                                          di.dismiss();
                                          mChemmist.setAnswer (
                                                getApplicationContext(), answer );
                                          ((ChemmistQuestionFragment) getSupportFragmentManager().findFragmentByTag( QUESTION_TAG )).displayNextQuestion();
                                      }
                                  } )
                            .setPositiveButton ( android.R.string.cancel,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface di, int i) {
                                          di.dismiss();
                                      }
                                  } )
                            .create()
                            .show();
            // Returning here leaves the answer unapplied. The question fragment redraws right
            // after this call returns and still shows the unchanged question.
            return;
        }

        // apply answer to Chemmist state if no consciousness change
        mChemmist.setAnswer ( getApplicationContext(), answer );

    }


    /**
     * Replaces the container's fragment and records the change on the back stack, so Back restores
     * the question fragment.
     */
    protected void startHistory() {

        ChemmistHistoryFragment historyFragment = new ChemmistHistoryFragment();
        getSupportFragmentManager().beginTransaction()
                .replace( R.id.chemmist_fragment_container, historyFragment, HISTORY_TAG )
                .addToBackStack( null )
                .commit();
    }


    /**
     * Same pattern as startHistory: the transaction goes on the back stack so Back returns to the
     * questions.
     */
    protected void startSyndromeProgress() {

        ChemmistSyndromeProgressFragment syndromeFragment = new ChemmistSyndromeProgressFragment();
        getSupportFragmentManager().beginTransaction()
                .replace( R.id.chemmist_fragment_container, syndromeFragment, SYNDROME_TAG )
                .addToBackStack( null )
                .commit();
    }


    /**
     * When history is on top, popping the back stack returns to the existing question fragment
     * instead of creating a second one. Otherwise a new question fragment replaces the container's
     * content without a back stack entry, as on a first start or after a reset from the question
     * screen.
     */
    protected void startQuestions() {

        if ( getSupportFragmentManager().findFragmentById( R.id.chemmist_fragment_container ) instanceof ChemmistHistoryFragment ) {

            // pops the history fragment so the question does not appear twice; returns to question fragment
            FragmentManager cmFragmentManager = getSupportFragmentManager();
            cmFragmentManager.popBackStack();

        } else {

            ChemmistQuestionFragment questionFragment = new ChemmistQuestionFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace ( R.id.chemmist_fragment_container, questionFragment, QUESTION_TAG )
                    .commit();
        }
    }


    /**
     * Shows the help tip of the current question, or the general guidelines when no question is
     * left (the "can't assess" screen).
     */
    protected void startHelpTip() {

        HelpTipFragment helpTipFragment = new HelpTipFragment();
        if ( getChemmistState().getCurrentQuestion() == null ) {
            helpTipFragment.setHtmlSnippetResourceId ( R.string.Chemmist_Guidelines_Html );
        } else {
            helpTipFragment.setHtmlSnippet (
                    getChemmistState().getCurrentQuestion().getHelpTip() );
        }
        // On the back stack, so Back returns to the question or done screen.
        getSupportFragmentManager().beginTransaction()
                .replace ( R.id.chemmist_fragment_container, helpTipFragment, HELP_TIP_TAG )
                .addToBackStack ( null )
                .commit();
    }

}
