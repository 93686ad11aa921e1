/*
 * Starts CHEMM-IST directly with the test database ready, accepts its disclaimer, and answers by
 * clicking rows of the question-and-answer list, settling after each click. The checks read the
 * question row, the done title and the tool's Chemmist state, whose history keeps the answers
 * given. The tests cover the answer paths, the history screen, the reset and change confirmations,
 * help tips, the syndrome score bars and their colour, and state that survives finishing the
 * activity and starting it again.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import static gov.nih.nlm.wiser.ListUi.click;
import static gov.nih.nlm.wiser.ListUi.find;
import static gov.nih.nlm.wiser.ListUi.html;
import static gov.nih.nlm.wiser.ListUi.latestDialog;
import static gov.nih.nlm.wiser.ListUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.ReferenceViewer;
import gov.nih.nlm.wiser.guiLayer.tools.referenceViewer.WiserReferenceViewer;

/** CHEMM-IST: questions, decision paths, history, help tips and the syndrome scores. */
@RunWith(RobolectricTestRunner.class)
public class ChemmistTest
{
    /** Starts CHEMM-IST and accepts the disclaimer. */
    private static AppDriver start() throws Exception
    {
        // The database must be ready before the activity starts.
        TestDb.ready(RuntimeEnvironment.getApplication());
        // tap("OK") dismisses the disclaimer that opens with the activity.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChemmistTool.class)).tap("OK");
    }

    private static ListView list(AppDriver app)
    {
        return app.current().findViewById(R.id.questanswer_List);
    }

    /** The question row: title, "?" and description. */
    private static String question(AppDriver app)
    {
        // The question is row 1 of the list, with the answers below it.
        return rows(list(app)).get(1);
    }

    private static void answer(AppDriver app, String... answers)
    {
        for (String answer : answers)
        {
            click(list(app), answer);
            // Each answer settles before the next, so the next question's rows are in the list
            // when they are clicked.
            app.settle();
        }
    }

    private static Chemmist state(AppDriver app)
    {
        // The current activity must be a ChemmistTool, or the cast throws.
        return ((ChemmistTool) app.current()).getChemmistState();
    }

    private static String done(AppDriver app)
    {
        return ((TextView) app.current().findViewById(R.id.chemmist_done_title)).getText().toString();
    }

    @Test
    public void disclaimerComesFirst() throws Exception
    {
        TestDb.ready(RuntimeEnvironment.getApplication());
        AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChemmistTool.class));
        AlertDialog disclaimer = (AlertDialog) latestDialog();
        assertTrue(disclaimer.isShowing());
        assertTrue(html(find(disclaimer.getWindow().getDecorView(), WebView.class)).contains("decision aid"));
        app.tap("OK");
        // Accepting the disclaimer closes it and shows the first question.
        assertFalse(disclaimer.isShowing());
        assertEquals("Level of consciousness? Is the patient conscious?", question(app));
    }

    /** Each answer leads on by its decision paths; burning is asked only of a conscious patient. */
    @Test
    public void answersLeadOnByTheDecisionPaths() throws Exception
    {
        AppDriver app = start();
        // On the conscious path, six answers lead to the seizures question, then burning, which
        // makes eight questions in all.
        answer(app, "Conscious", "Normal", "Normal", "Dry", "Normal", "No");
        assertEquals("Seizures? Is the patient having seizures?", question(app));
        answer(app, "No");
        assertTrue(question(app).startsWith("Burning?"));
        answer(app, "No");
        // After the last answer, the done title replaces the question list.
        assertEquals("All questions answered", done(app));

        app.menu().tap("Reset");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // The unconscious path skips Burning, so seven answers finish it and the history holds
        // exactly those seven.
        answer(app, "Unconscious", "Normal", "Normal", "Dry", "Normal", "No", "No");
        assertEquals("All questions answered", done(app));
        assertEquals(7, state(app).getHistory().getAnswers().size());
    }

    /** A history tap returns to its question, answered ones checked; changing consciousness asks before it resets. */
    @Test
    public void historyReturnsToAQuestionAndConsciousnessChangeAsks() throws Exception
    {
        AppDriver app = start();
        answer(app, "Conscious", "Normal");
        app.menu().tap("History");
        ListView history = app.current().findViewById(R.id.historyListView);
        // Each history row joins the question title and the answer chosen.
        assertEquals(List.of("Level of consciousness Conscious", "Breathing Normal"), rows(history));
        click(history, "Level of consciousness Conscious");
        app.settle();
        assertTrue(question(app).startsWith("Level of consciousness"));
        // Returning to the first question shows its earlier answer checked at list position 3.
        assertTrue(((CheckedTextView) list(app).getAdapter().getView(3, null, list(app))).isChecked());
        // back from the syndrome scores first
        app.menu().tap("Syndrome prediction").back();

        click(list(app), "Unconscious");
        app.settle();
        // Cancel keeps both earlier answers.
        app.tap("Cancel");
        assertEquals(2, state(app).getHistory().getAnswers().size());
        click(list(app), "Unconscious");
        app.settle();
        // Change keeps only the new consciousness answer and drops the later ones, so Breathing is
        // asked again.
        app.tap("Change");
        assertEquals("Unconscious", state(app).getHistory().getAnswers().get(0).getDesc());
        assertEquals(1, state(app).getHistory().getAnswers().size());
        assertTrue(question(app).startsWith("Breathing"));
    }

    @Test
    public void helpTipOpensFromItsRow() throws Exception
    {
        AppDriver app = start();
        answer(app, "Conscious", "Normal");
        // The pupils question, reached after two answers, has a help tip row.
        click(list(app), "Help tip");
        app.settle();
        WebView tip = app.current().findViewById(R.id.tipWebView);
        assertTrue(html(tip).contains("Pinpoint pupils"));
    }

    /**
     * The most complex firing rule wins (the pinpoint-only rule is dropped once difficult breathing
     * is also given): scores are (w/10 weighted by the rule's multiplier + sector X share) / 2, and
     * the bars turn blue once more than 60% of the questions are answered. A bar opens its
     * syndrome's reference document.
     */
    @Test
    public void syndromeBarsFollowTheRules() throws Exception
    {
        AppDriver app = start();
        answer(app, "Conscious", "Difficult or wheezing", "Pinpoint");
        app.menu().tap("Syndrome prediction");
        ListView bars = app.current().findViewById(R.id.syndromeprogessListView);
        // The bars are in a fixed order, and the values are the scores after three answers.
        assertEquals(List.of("Knockdown 0.0", "Nerve agent / pesticide 10.0", "Solvent / anesthetic / sedative 0.0",
                "Irritant gas 3.0", "Opioid 4.0", "Anticholinergic 0.0", "Convulsant 0.0"), rows(bars));
        // Three of the conscious path's eight questions is 37.5%, under 60%, so the bars stay
        // grey.
        assertEquals(Color.parseColor("#A9A9A9"), state(app).getCurrentColor());

        app.back();
        answer(app, "Dry", "Normal");
        // Five of eight is 62.5%, past 60%, so the colour turns blue.
        assertEquals(Color.parseColor("#0000FF"), state(app).getCurrentColor());

        app.menu().tap("Syndrome prediction");
        click((ListView) app.current().findViewById(R.id.syndromeprogessListView), "Nerve agent / pesticide");
        app.settle();
        assertTrue(app.current() instanceof WiserReferenceViewer);
        // The reference viewer receives the syndrome's document name in its intent extras.
        assertEquals("nerveagents.htm", app.current().getIntent().getStringExtra(ReferenceViewer.EXTRA_FILE_NAME));
    }

    /** Too many "cannot assess" answers end on the guidelines choice, which shows the guidelines. */
    @Test
    public void cannotAssessOffersGuidelines() throws Exception
    {
        AppDriver app = start();
        for (int i = 0; i < 7; i++)
        {
            answer(app, "Cannot assess");
        }
        // Seven "Cannot assess" answers end the questions with the title "Cannot assess" instead
        // of "All questions answered".
        assertEquals("Cannot assess", done(app));
        app.tap("Guidelines");
        WebView tip = app.current().findViewById(R.id.tipWebView);
        // The guidelines open in the same tip web view as a help tip.
        assertTrue(html(tip).contains("Guidelines"));
    }

    @Test
    public void stateSurvivesARestart() throws Exception
    {
        AppDriver app = start();
        answer(app, "Conscious", "Normal");
        Activity first = app.current();
        // Finishing the activity and settling ends this instance before a new one starts.
        first.finish();
        app.settle();

        app = start();
        assertTrue(question(app).startsWith("Pupils"));
        // The new instance resumes at the pupils question with both answers, so the state outlives
        // the activity.
        assertEquals(2, state(app).getHistory().getAnswers().size());
    }
}
