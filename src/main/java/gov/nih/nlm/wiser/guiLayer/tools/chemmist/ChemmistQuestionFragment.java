/*
 * Shows one Chemmist question at a time with its answers, taken from the Chemmist state that the
 * hosting ChemmistTool owns. When the state has no current question, it switches to a done screen
 * instead. onResume calls displayNextQuestion, which rereads the current question, refreshes the
 * progress bar and rebuilds the list adapter. Tapping an answer hands it to ChemmistTool.setAnswer
 * and then redraws. The options menu and the done-screen buttons route to ChemmistTool to open
 * history, syndrome progress, help tips or a reset. Every getActivity() cast assumes the host is a
 * ChemmistTool, and onCreateView must bind the view fields before displayNextQuestion or
 * toggleDoneText run.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistQuestion;

import java.util.List;

public class ChemmistQuestionFragment extends Fragment {
    //Constants...
    private static final int HELP_TIP_OFFSET = 2;
    private static final int ANSWER_INDEX_OFFSET = (HELP_TIP_OFFSET + 1);
    /**
     * Parsed once. displayNextQuestion compares the state's current color to it with plain int
     * equality, so only this exact color picks the gray progress drawable.
     */
    private static int COLOR_GRAY = Color.parseColor ( "#A9A9A9" );

    //Instance variables...
    private ListView questanswerList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ChemmistQuestion currentChemmistQuestion;
    /**
     * Rounded shape that mPgClipDrawable wraps; onCreateView overwrites the gray paint color set
     * in the constructor.
     */
    private ShapeDrawable mPgDrawable;
    /**
     * Clips the shape horizontally from the left, so the progress bar's level reveals a
     * proportional part of it.
     */
    private ClipDrawable mPgClipDrawable;

    // Done Screen fields
    private ProgressBar mStatusProgressBar;
    private ScrollView doneScreen;
    private TextView doneTitle;
    private TextView doneText;
    private TextView doneOption_1;
    private TextView doneOption_2;



    /**
     * Builds the progress drawable once per fragment instance. The eight radii of 8 give every
     * corner the same rounding, and the left-anchored horizontal clip makes progress show as a bar
     * growing from the left.
     */
    public ChemmistQuestionFragment() {
        super ();
        float[] rounds = new float[] {8, 8, 8, 8, 8, 8, 8, 8};
        mPgDrawable = new ShapeDrawable ( new RoundRectShape ( rounds, null, null ) );
        mPgDrawable.getPaint().setColor ( ChemmistQuestionFragment.COLOR_GRAY );
        mPgClipDrawable = new ClipDrawable ( mPgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity().getApplicationContext();

        // we need menu for this screen
        setHasOptionsMenu ( true );

        //We need to keep track of the inflater...
        mInflater = inflater;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View chemmistQuestionView = inflater.inflate ( R.layout.chemmist_questanswer_list_fragment, container, false );

        mStatusProgressBar = chemmistQuestionView.findViewById ( R.id.statusProgressBar );
        // set entire progress bar to a gray color
        mStatusProgressBar.setBackground ( getResources().getDrawable( R.drawable.progress_background ) );
        // set the foreground drawable color to the current Chemmist color
        mPgDrawable.getPaint().setColor ( ((ChemmistTool) getActivity() ).getChemmistState().getCurrentColor() );
        // This clip drawable stays the foreground only until displayNextQuestion swaps in a gray
        // or blue resource drawable, which onResume triggers right after the view exists.
        mStatusProgressBar.setProgressDrawable ( mPgClipDrawable );

        LinearLayout progressArea = chemmistQuestionView.findViewById ( R.id.progressArea );
        // Touching anywhere in the progress area opens syndrome progress. performClick runs on
        // every event for accessibility, but only ACTION_UP navigates, so one tap opens one
        // screen. Returning true consumes the gesture, so the DOWN event and the later events keep
        // arriving here.
        progressArea.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event ) {
                        v.performClick();
                        if (event.getAction() == MotionEvent.ACTION_UP ) {
                            displaySyndromeProgress();
                        }
                        return true;
                    }
                });

        questanswerList = chemmistQuestionView.findViewById ( R.id.questanswer_List );
        doneScreen = chemmistQuestionView.findViewById ( R.id.chemmist_done_screen );
        doneTitle = chemmistQuestionView.findViewById ( R.id.chemmist_done_title );
        doneText = chemmistQuestionView.findViewById ( R.id.chemmist_done_text );
        doneOption_1 = chemmistQuestionView.findViewById ( R.id.chemmist_done_option_1 );
        doneOption_2 = chemmistQuestionView.findViewById ( R.id.chemmist_done_option_2 );
        // Starts with the list visible and the done screen hidden; displayNextQuestion decides
        // which one stays.
        toggleDoneText ( false );

        return chemmistQuestionView;
    }



    /**
     * Called from onResume and after each answer tap. It rereads the question from the shared
     * state instead of trusting the field, so it also reflects answers that ChemmistTool's
     * consciousness-change dialog applies later; that dialog calls this method again through the
     * fragment's tag.
     */
    public void displayNextQuestion() {
        currentChemmistQuestion = ((ChemmistTool) getActivity() ).getChemmistState().getCurrentQuestion();

        // gray progress bar if the current color is gray, blue otherwise
        if ( ((ChemmistTool) getActivity() ).getChemmistState().getCurrentColor() == COLOR_GRAY ) {
            mStatusProgressBar.setProgressDrawable ( getResources().getDrawable( R.drawable.progress_grey ) );
        } else {
            mStatusProgressBar.setProgressDrawable(getResources().getDrawable( R.drawable.progress_blue ) );
        }
        mStatusProgressBar.setProgress ( ((ChemmistTool) getActivity() ).getChemmistState().getProgress() );

        // A null question means the state has no questions left. The done screen then replaces the
        // list and forces the bar to 100.
        if (currentChemmistQuestion == null) {
            //We are done...
            toggleDoneText ( true );

        } else {
            // A fresh adapter is built for every question. myAdapter is captured final, so the
            // listener reads items from the adapter that was current when it was attached.
            questanswerList.setAdapter ( createAndUpdateAdapter ( currentChemmistQuestion ) );
            final Adapter myAdapter = questanswerList.getAdapter();

            questanswerList.setOnItemClickListener(

                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

                            // If an answer item is clicked...
                            if ( isValidPosition ( position ) ) {

                                ((ChemmistTool) getActivity() ).setAnswer (
                                        (ChemmistAnswer) myAdapter.getItem (position) );

                                // Assumes every answer row is a CheckedTextView; a different row
                                // view type here would throw ClassCastException.
                                CheckedTextView isAlreadyCheckedView = (CheckedTextView) v;
                                isAlreadyCheckedView.setChecked ( ! isAlreadyCheckedView.isChecked() );

                                // If ChemmistTool holds the answer back for confirmation, this
                                // redraw shows the same question again, and the dialog's modify
                                // button redraws once more after applying the answer.
                                displayNextQuestion();
                            }

                            // Runs independently of the answer check. Only positions after 2 whose
                            // adapter item is a String open the help tip; answer rows hold
                            // ChemmistAnswer items and never match.
                            if (position > HELP_TIP_OFFSET) {
                                // A String item is the help tip entry...
                                if (myAdapter.getItem (position) instanceof String) {
                                    displayHelpTip();
                                }
                            }
                        }
                    }
            );
        }
    }


    /**
     * Decides whether a list position is an answer row by counting the rows placed before the
     * answers. Example: 4 answers and no help tip give first 3 and last 7, so positions 3 to 6 are
     * valid; with a help tip the range shifts to 5 to 8. An empty answer list makes first equal
     * last, so no position is valid.
     */
    private boolean isValidPosition ( int position ) {

        boolean isValid = false;

        int firstAnswerIndex;
        if ( currentChemmistQuestion.getHelpTip() == null ) {
            firstAnswerIndex = ANSWER_INDEX_OFFSET;
        } else {
            firstAnswerIndex = HELP_TIP_OFFSET + 3;
        }

        int lastAnswerIndex = firstAnswerIndex + currentChemmistQuestion.getAnswers().size();

        if ( ( position >= firstAnswerIndex ) && ( position < lastAnswerIndex ) ) {
            isValid = true;
        }

        return isValid;
    }


    /**
     * Sections are added in a fixed order: question, then the help tip only when present, then
     * answers. isValidPosition's offsets assume this order, so reordering or adding a section
     * means updating them. The answer section also receives the answers recorded in the state's
     * history.
     */
    private SeparatedListAdapter createAndUpdateAdapter( ChemmistQuestion question ) {

        //Because our listAdapter is not an activity that can be given a Context, we have
        //to send it one...
        Context context = getActivity().getApplicationContext();

        //The top section is the actual question...
        SeparatedListAdapter listAdapter = new SeparatedListAdapter ( context );
        QuestionAdapter questionAdapter = new QuestionAdapter ( context, question, mInflater );
        listAdapter.addSection ( " ", questionAdapter );

        if ( question.getHelpTip() != null ) {
            listAdapter.addSection ( "", new HelpTipSectionAdapter( mInflater ) );
        }

        //The bottom section is the answers to this particular question....
        List<ChemmistAnswer> answers = question.getAnswers();
        AnswerAdapter answerAdapter = new AnswerAdapter (
                context,
                mInflater,
                answers,
                ( ( (ChemmistTool) getActivity() ).getChemmistState().getHistory().getAnswers() ) );
        listAdapter.addSection ( "  ", answerAdapter );

        return listAdapter;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Every return to this fragment, including Back from history, syndrome progress or a help
        // tip, redraws from the current state.
        displayNextQuestion();
    }



    /**
     * Even handled items fall through to super, and its result is what gets returned.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        switch ( item.getItemId() ) {
            case R.id.chemmistHistory:
                displayHistory();
                break;

            case R.id.chemmistReset:
                displayCaution();
                break;

            case R.id.chemmistSyndromePrediction:
                displaySyndromeProgress();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected ( item );
    }


    @Override
    public void onCreateOptionsMenu ( Menu menu, MenuInflater inflater) {
        inflater.inflate (R.menu.chemmisthomemenu, menu );
        super.onCreateOptionsMenu ( menu, inflater );
    }


    /**
     * Confirms a reset. Only OK resets the state and restarts the question flow; Cancel just
     * closes the dialog. The dialog's context comes from the list's root view, not from the
     * application context kept in mContext.
     */
    private void displayCaution() {
        new AlertDialog.Builder( questanswerList.getRootView().getContext() )
                .setMessage( R.string.Tools_Chemmist_Reset_Info )

                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                                refreshChemmist();
                            }
                        })

                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                            }
                        })
                .create()
                .show();


    }


    private void displayHistory() {
        ((ChemmistTool) getActivity() ).startHistory();
    }


    private void displaySyndromeProgress() {
        ((ChemmistTool) getActivity() ).startSyndromeProgress();
    }


    private void displayHelpTip() {
        ((ChemmistTool) getActivity() ).startHelpTip();
    }


    /**
     * Same action as displayHelpTip. startHelpTip shows the general guidelines when no question is
     * left, which is always the case on the can't-assess screen.
     */
    private void displayGuidelines() {
        ((ChemmistTool) getActivity() ).startHelpTip();
    }


    /**
     * Resets the shared state first, so the question fragment that startQuestions shows or returns
     * to reads a fresh first question.
     */
    private void refreshChemmist() {
        ((ChemmistTool) getActivity() ).getChemmistState().reset(
                getActivity().getApplicationContext() );

        ((ChemmistTool) getActivity() ).startQuestions();
    }


    /**
     * Swaps between the question list and the done screen. On the done screen, canAssess picks the
     * button pair: syndrome progress and history when a prediction is possible, otherwise
     * guidelines and a restart that goes through the reset confirmation. Listeners are reattached
     * on every call, replacing earlier ones.
     */
    private void toggleDoneText ( boolean showDone ) {

        if ( showDone ) {
            // Hide last Question, show Done Screen fields
            questanswerList.setVisibility ( View.GONE );

            doneScreen.setVisibility ( View.VISIBLE );
            doneTitle.setVisibility ( View.VISIBLE );
            doneText.setVisibility ( View.VISIBLE );
            doneOption_1.setVisibility ( View.VISIBLE );
            doneOption_2.setVisibility ( View.VISIBLE );
            // Forces a full bar on the done screen regardless of the state's progress value.
            mStatusProgressBar.setProgress ( 100 );


            // Can we make a prediction?
            if ( ( (ChemmistTool) getActivity() ).getChemmistState().canAssess() ) {

                doneTitle.setText ( R.string.Chemmist_Done_Title );
                doneText.setText ( R.string.Chemmist_Done_Text );

                String[] buttonText = new String[] {
                        getString ( R.string.Chemmist_Done_Syndrome_Progress ),
                        getString ( R.string.Chemmist_Done_History ) };

                doneOption_1.setText ( buttonText[0] );
                doneOption_2.setText ( buttonText[1] );

                // Set Button Listeners
                doneOption_1.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        displaySyndromeProgress();
                    }
                } );

                doneOption_2.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        displayHistory();
                    }
                } );

            } else {

                doneTitle.setText ( R.string.Chemmist_Cant_Assess_Title );
                doneText.setText ( R.string.Chemmist_Cant_Assess_Text );

                String[] buttonText = new String[] {
                        getString ( R.string.Chemmist_Cant_Assess_Guidelines_Button ),
                        getString ( R.string.Chemmist_Cant_Assess_Restart_Button ) };

                doneOption_1.setText ( buttonText[0] );
                doneOption_2.setText ( buttonText[1] );

                // Set Button Listeners
                doneOption_1.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        displayGuidelines();
                    }
                } );

                doneOption_2.setOnClickListener ( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        displayCaution();
                    }
                } );

            }
        } else {

            questanswerList.setVisibility ( View.VISIBLE );

            doneScreen.setVisibility ( View.GONE );
            doneTitle.setVisibility ( View.GONE );
            doneText.setVisibility ( View.GONE );
            doneOption_1.setVisibility ( View.GONE );
            doneOption_2.setVisibility ( View.GONE );

        }
    }

}
