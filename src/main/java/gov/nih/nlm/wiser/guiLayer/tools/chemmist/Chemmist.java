/*
 * Runs the Chemmist questionnaire. Each answer is stored in a ChemmistHistory, the next question
 * is picked from the decision paths of the latest answer, and seven syndrome scores are recomputed
 * from the rules that fire on the answered set. The current question and the history are persisted
 * in the shared "preferences" file, and the constructor restores both from it. setAnswer is the
 * main entry: it may reset, then adds the answer, scores, advances and saves, in that order.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistAnswer;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistDecisionPath;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistQuestion;
import gov.nih.nlm.wiser.dataAccess.data.ChemmistRule;
import gov.nih.nlm.wiser.dataAccess.data.TestableOr;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chemmist {
	/**
	 * canAssess allows up to this many "can't assess" answers. With 6, a seventh makes it return
	 * false.
	 */
	private static final int CANT_ASSESS_LIMIT = 6;
	private static final double PROBABLE_PERCENT_QUESTIONS = .6;
	private static final int PROBABLE_SECTOR_X = 35;
	private static final double MAX_SYNDROME_VAL = 9.5;
	private static final String PREFERENCES_KEY = "preferences";
	private static final String CHEMMIST_QUESTION_KEY = "chemmistQuestion";

	private static int COLOR_GRAY = Color.parseColor("#A9A9A9");
	private static int COLOR_BLUE = Color.parseColor("#0000FF");

	// chemmist component fields
	private Context context;
	private Type mCurrentQuestionType = new TypeToken<ChemmistQuestion>() {}.getType();
	private ChemmistHistory mHistory;
	private ChemmistQuestion mCurrentQuestion;
	private int mCurrentColor;

	// syndromes
	private int progress = 0;
	private double knockdown = 0;
	private double pesticide = 0;
	private double sas = 0;
	private double irritantGas = 0;
	private double opioid = 0;
	private double anticholinergic = 0;
	private double convulsant = 0;
	private double sectorX = 0;

	public Chemmist(Context context) {
		mHistory = new ChemmistHistory(context);
		this.context = context;

		// An empty history starts at the first question. Otherwise a saved question is restored;
		// if none was saved, the next question is derived again from the last answer.
		if (mHistory.getAnswers().isEmpty()) {
			// start from beginning
			mCurrentQuestion = ChemmistQuestion.getFirstQuestion();
			mCurrentColor = COLOR_GRAY;
		} else {
			// check if normal questioning should continue
			String questionJson = this.context.getSharedPreferences(
					PREFERENCES_KEY, Context.MODE_PRIVATE).getString(
							CHEMMIST_QUESTION_KEY, null);

			if (questionJson != null) {
				// The history list has already been restored by ChemmistHistory, so only the
				// syndrome scores need recomputing here.
				mCurrentQuestion = new Gson().fromJson(questionJson,
						mCurrentQuestionType);
				calculateSyndromes();
				return;
			}

			// continue from last
			ChemmistAnswer lastResponse = mHistory.getAnswers().get(
					mHistory.getAnswers().size() - 1);
			nextQuestion(lastResponse);

			calculateSyndromes();
		}
	}

	public void save(Context context) {
		mHistory.save(context);

		String questionJson = new Gson().toJson(mCurrentQuestion,
				mCurrentQuestionType);
		SharedPreferences.Editor preferences = context.getSharedPreferences(PREFERENCES_KEY,
				Context.MODE_PRIVATE).edit();
		preferences.putString(CHEMMIST_QUESTION_KEY, questionJson);
		preferences.apply();
	}

	public void reset(Context context) {
		progress = 0;
		knockdown = 0;
		pesticide = 0;
		sas = 0;
		irritantGas = 0;
		opioid = 0;
		anticholinergic = 0;
		convulsant = 0;
		sectorX = 0;
		mCurrentColor = COLOR_GRAY;

		// reset component fields
		mCurrentQuestion = ChemmistQuestion.getFirstQuestion();
		// The history is cleared before save so that the emptied list and the first question are
		// written out together.
		mHistory.reset(context);
		save(context);
	}

	public ChemmistHistory getHistory() {
		return mHistory;
	}

	public ChemmistQuestion getCurrentQuestion() {
		return mCurrentQuestion;
	}

	public int getCurrentColor() {
		System.out.println("Current Color: " + mCurrentColor);
		return mCurrentColor;
	}

	public int getProgress() {
		return progress;
	}

	public double getKnockdown() {
		return knockdown;
	}

	public double getPesticide() {
		return pesticide;
	}

	public double getSas() {
		return sas;
	}

	public double getIrritantGas() {
		return irritantGas;
	}

	public double getOpioid() {
		return opioid;
	}

	public double getAnticholinergic() {
		return anticholinergic;
	}

	public double getConvulsant() {
		return convulsant;
	}

	public double getSectorX() {
		return sectorX;
	}

	/**
	 * Uses the sign-only question count once the unconscious answer is in the history, and the
	 * total minus one otherwise. This count is the divisor for progress and for the 60% threshold.
	 */
	public int getNumQuestions() {
		return (askSignOnly() == true) ? ChemmistQuestion.getSignOnlyQs()
				: ChemmistQuestion.getTotalQs() - 1;
	}

	public void setCurrentQuestion(Context context, ChemmistQuestion question) {
		mCurrentQuestion = question;
		save(context);
	}

	/**
	 * reset runs before addAnswer, so after a change in consciousness the new answer is the only
	 * entry in the cleared history. Scores are computed before nextQuestion, and save comes last
	 * so the stored question matches the new state.
	 */
	public void setAnswer(Context context, ChemmistAnswer answer) {
		// check if unconsciousness changed, if so reset history
		if (isConsciousnessChange(answer))
			reset(context);

		// add answer to history
		mHistory.addAnswer(answer);

		// set syndrome ranks
		calculateSyndromes();

		// set current question to be the next question determined
		nextQuestion(answer);

		save(context);
	}

	private boolean askSignOnly() {
		return mHistory.contains(ChemmistAnswer.getUnconsciousAnswer());
	}

	public boolean isConsciousnessChange(ChemmistAnswer answer) {
		// ^ binds tighter than &&, so the check reads: the answer is to the first question, AND
		// exactly one of "answer is unconscious" and "history has unconscious" is true, AND the
		// history is not empty. For example, answering unconscious when the stored history says
		// conscious gives true.
		return answer.getQuestion().equals(ChemmistQuestion.getFirstQuestion())
				&& answer.equals(ChemmistAnswer.getUnconsciousAnswer()) ^ mHistory
				.contains(ChemmistAnswer.getUnconsciousAnswer())
				&& !mHistory.getAnswers().isEmpty();
	}

	public boolean canAssess() {
		int count = 0;
		for (ChemmistAnswer answer : mHistory.getAnswers()) {
			// Answers are matched by their description text against the localized string, not by
			// id.
			if (answer.getDesc().equals(
					context.getString(R.string.Chemmist_Ans_Cant_Assess))) {
				count++;
			}
		}

		return (count <= CANT_ASSESS_LIMIT) ? true : false;
	}

	//set next question based on answers and the decision tables
	private void nextQuestion(ChemmistAnswer lastResponse) {

		//grab most recent answers set
		Set<ChemmistAnswer> myAnswers = new HashSet<ChemmistAnswer>(mHistory.getAnswers());
		boolean testsPass = false;

		//outer loop goes through all possible decisionPaths of the answer
		for(ChemmistDecisionPath decisionPath : lastResponse.getDecisions()) {

			//check each testable 'or' to see if answers set meets minimum requirements
			testsPass = true;

			// A path passes when every TestableOr with a non-empty answer list shares at least one
			// answer with the history. A TestableOr with an empty list never blocks a path.
			for(TestableOr testableOr : decisionPath.getValidityTests())
				if(!testableOr.getValidAnswers().isEmpty() && Collections.disjoint(testableOr.getValidAnswers(), myAnswers)) {
					testsPass = false;
					break;
				}

			//if answer set meets requirements, set current question
			if(testsPass) {
				mCurrentQuestion = decisionPath.getNextQuestion();
				break;
			}


		}

		// If no path passes, or the answer has no decision paths, the current question becomes
		// null.
		if(!testsPass)
			mCurrentQuestion = null;

	}

	private void calculateSyndromes() {
		// answers as a set
		Set<ChemmistAnswer> responses = new HashSet<ChemmistAnswer>(
				mHistory.getAnswers());
		Set<ChemmistRule> firingRules = new HashSet<ChemmistRule>();

		// get set of firing rules
		for (ChemmistRule rule : ChemmistRule.getAllRules())
			if (responses.containsAll(rule.getAnswerSet()))
				firingRules.add(rule);

		// filter firingRules to include only most complex rules
		Set<ChemmistRule> nullSet = new HashSet<ChemmistRule>();
		// A firing rule is dropped when some other firing rule's answer set contains its own. Two
		// different rule objects with equal answer sets therefore contain each other and are both
		// dropped.
		for (ChemmistRule rule1 : firingRules)
			for (ChemmistRule rule2 : firingRules)
				if (rule2 != rule1
						&& rule2.getAnswerSet().containsAll(rule1.getAnswerSet()))
					nullSet.add(rule1);
		firingRules.removeAll(nullSet);

		// absolute potential variables
		boolean aqp = false;
		double sectorXPot = 0;

		// With no firing rules the seven syndrome fields are left unchanged; only progress and
		// color are updated below.
		if (firingRules.size() > 0) {

			// set up syndrome objects
			SyndromeCalc knockdown = new SyndromeCalc();
			SyndromeCalc pesticide = new SyndromeCalc();
			SyndromeCalc sas = new SyndromeCalc();
			SyndromeCalc irritantGas = new SyndromeCalc();
			SyndromeCalc opioid = new SyndromeCalc();
			SyndromeCalc anticholinergic = new SyndromeCalc();
			SyndromeCalc convulsant = new SyndromeCalc();

			for (ChemmistRule rule : firingRules) {

				// concern weight variables
				knockdown.addRule(rule.getKnockdown(), rule);
				pesticide.addRule(rule.getPesticide(), rule);
				sas.addRule(rule.getSolvent(), rule);
				irritantGas.addRule(rule.getIrritantGas(), rule);
				opioid.addRule(rule.getOpioid(), rule);
				anticholinergic.addRule(rule.getAnticholinergic(), rule);
				convulsant.addRule(rule.getConvulsant(), rule);

				// sectorXPot sums the sector X multiplier of every firing rule, whatever its
				// syndrome weights. It is the shared denominator passed to each calcFinalValue
				// call.
				sectorXPot += rule.getSectorXMultiplier();

				// absolute potential variables
				if (rule.getAnswerSet().size() > 1
						&& rule.getSectorX() < PROBABLE_SECTOR_X
						&& getNumQuestions() * PROBABLE_PERCENT_QUESTIONS < mHistory
						.getAnswers().size()) {
					aqp = true;
				}

			}//end rule

			// calculate final syndrome values
			this.knockdown = knockdown.calcFinalValue(sectorXPot);
			this.pesticide = pesticide.calcFinalValue(sectorXPot);
			this.sas = sas.calcFinalValue(sectorXPot);
			this.irritantGas = irritantGas.calcFinalValue(sectorXPot);
			this.opioid = opioid.calcFinalValue(sectorXPot);
			this.anticholinergic = anticholinergic.calcFinalValue(sectorXPot);
			this.convulsant = convulsant.calcFinalValue(sectorXPot);

		}// end if valid rules

		// output, update fields, etc.
		progress = (int) (((double) mHistory.getAnswers().size()) / getNumQuestions() * 100);
		mCurrentColor = (aqp == true) ? COLOR_BLUE : COLOR_GRAY;
	}

	/**
	 * Collects one syndrome's weights across the firing rules. Only positive weights are counted,
	 * each divided by 10. Example: weight 8, multiplier 2, sector X multiplier 3 adds 1.6 to
	 * synValue, 2.4 to sectorX and 2 to multiplier.
	 */
	public class SyndromeCalc{
		public double synValue = 0;
		public double sectorX = 0;
		public double multiplier = 0;
		public int ruleCount = 0;

		public void addRule(int synVal, ChemmistRule rule){
			double convertedSynVal = (double)synVal / 10;
			if(synVal > 0) {
				this.synValue += convertedSynVal * rule.getMultiplier();
				this.sectorX += convertedSynVal * rule.getSectorXMultiplier();
				this.multiplier += rule.getMultiplier();
				ruleCount++;
			}
		}

		/**
		 * Averages the multiplier-weighted mean and the share of total sector X. For the single
		 * rule above with sectorXPot 3, the result is (1.6/2 + 2.4/3)/2 = 0.8. It returns 0 when
		 * no positive weight was added or sectorXPot is not positive.
		 */
		public double calcFinalValue(double sectorXPot){
			if(multiplier > 0 && sectorXPot > 0)
				return (synValue/multiplier + sectorX/sectorXPot)/2;
			else
				return 0;
		}
	}

	public double getSyndromeValue(SyndromeId syndrome) {
		switch (syndrome) {
		case KNOCKDOWN:
			return getKnockdown();
		case PESTICIDE:
			return getPesticide();
		case SAS:
			return getSas();
		case ANTICHOLINERGIC:
			return getAnticholinergic();
		case IRRITANT_GAS:
			return getIrritantGas();
		case CONVULSANT:
			return getConvulsant();
		case OPIOID:
			return getOpioid();
		default:
			return 0;
		}
	}

	public static enum SyndromeId {
		KNOCKDOWN(1), PESTICIDE(2), SAS(3), IRRITANT_GAS(4), OPIOID(5), ANTICHOLINERGIC(6), CONVULSANT(7);

		/**
		 * The numeric argument is accepted but not stored.
		 */
		SyndromeId(int id) {}
	}
}
