/*
 * A mutable rule record filled in through setters. It holds parallel question and answer lists, a
 * syndrome name and confidence levels per category. testFromAllQuestion checks the record against
 * a map of answered questions keyed by question text. multiplier scores the record from the spread
 * of four confidence levels (irritant gas, knockdown, pesticide, solvent) plus the gap between the
 * highest two. The "others" confidence is stored but is left out of every calculation here.
 * answerList must have an entry at every index of questionList.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ChemmistRules {
    private int ruleId;
    private String syndrome;
    private double confidenceLevel;
    private ArrayList<String> questionList;
    private ArrayList<String> answerList;
    private double confidenceIrritantgas;
    private double confidenceSolvent;
    private double confidencePesticide;
    private double confidenceKnockdown;
    private double confidenceOthers;


    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getSyndrome() {
        return syndrome;
    }

    public void setSyndrome(String syndrome) {
        this.syndrome = syndrome;
    }

    public double getConfidenceLevel() {
        return confidenceLevel;
    }

    public void setConfidenceLevel(double confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public ArrayList<String> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<String> questionList) {
        this.questionList = questionList;
    }

    public ArrayList<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<String> answerList) {
        this.answerList = answerList;
    }


    public double getConfidenceIrritantgas() {
        return confidenceIrritantgas;
    }

    public void setConfidenceIrritantgas(double confidenceIrritantgas) {
        this.confidenceIrritantgas = confidenceIrritantgas;
    }

    public double getConfidenceSolvent() {
        return confidenceSolvent;
    }

    public void setConfidenceSolvent(double confidenceSolvent) {
        this.confidenceSolvent = confidenceSolvent;
    }

    public double getConfidencePesticide() {
        return confidencePesticide;
    }

    public void setConfidencePesticide(double confidencePesticide) {
        this.confidencePesticide = confidencePesticide;
    }

    public double getConfidenceKnockdown() {
        return confidenceKnockdown;
    }

    public void setConfidenceKnockdown(double confidenceKnockdown) {
        this.confidenceKnockdown = confidenceKnockdown;
    }

    public double getConfidenceOthers() {
        return confidenceOthers;
    }

    public void setConfidenceOthers(double confidenceOthers) {
        this.confidenceOthers = confidenceOthers;
    }

    /**
     * Averages only the four category confidences, with confidenceOthers excluded.
     */
    double meanOfConfidenceLevels() {
        return (this.confidenceIrritantgas + this.confidenceKnockdown +
                this.confidencePesticide + this.confidenceSolvent) / 4;
    }

    /**
     * Computes the population standard deviation, dividing by 4 rather than 3. For 1, 1, 1, 5 the
     * mean is 2, the squared deviations sum to 12, 12 / 4 = 3, and sqrt(3) ≈ 1.732.
     */
    double standDevidationOfConfidenceLevels() {
        double mean = meanOfConfidenceLevels();
        return Math.sqrt((Math.pow(this.confidenceIrritantgas - mean, 2) + Math.pow(this.confidenceKnockdown - mean, 2) +
                Math.pow(this.confidencePesticide - mean, 2) + Math.pow(this.confidenceSolvent - mean, 2)) / 4);
    }

    /*
   * This function returns the difference
   * between the maximum and the 2nd max of the confidence levels
    */
    public double max2ndMaxDiff() {

        List<Double> allConfidenceLevels = new ArrayList<Double>();
        allConfidenceLevels.add(this.confidenceIrritantgas);
        allConfidenceLevels.add(this.confidencePesticide);
        allConfidenceLevels.add(this.confidenceSolvent);
        allConfidenceLevels.add(this.confidenceKnockdown);

        double max = Collections.max(allConfidenceLevels);
        Collections.sort(allConfidenceLevels);
        Collections.reverse(allConfidenceLevels);
        // Starts at 0, so when all four levels are equal no lower value is found and the result is
        // the maximum itself. For 0.4, 0.4, 0.4, 0.4 the result is 0.4. For 0.9, 0.9, 0.5, 0.2 the
        // tie at 0.9 is skipped, giving 0.9 - 0.5 = 0.4.
        double secondHighestValue = 0;
        for (double currentValue : allConfidenceLevels) {
            if (currentValue < max) {
                secondHighestValue = currentValue;
                break;
            }
        }
        return max - secondHighestValue;
    }

    /*
  * This function  returns the multiplier
  * based on the current rule
   */
    public double multiplier() {

        // Adds one tenth of the standard deviation to one tenth of the top-two gap. With a
        // deviation of 1.732 and a gap of 3 this gives 0.1732 + 0.3 = 0.4732.
        double multiplier = 0;

        multiplier += (standDevidationOfConfidenceLevels()) /
                (double) 10;
        multiplier += max2ndMaxDiff() / (double) 10;
        return multiplier;
    }

    String getRuleAllQuest() {
        // Joins the question strings with no separator between them.
        StringBuffer sb = new StringBuffer();
        for (String s : this.questionList) {
            sb.append(s);
        }
        return sb.toString();
    }

    /*
     * This function tests the current rule
     * with all question with answer
     */
    public boolean testFromAllQuestion(LinkedHashMap<String, ChemmistAnswerIDText> allQ) {
        // Each rule question is looked up by its text in the answered-questions map, and its
        // expected answer is compared with the given answer ignoring case. The method returns true
        // as soon as every question has matched. Unanswered or mismatched questions are skipped,
        // so any one of them leads to false. An empty question list never enters the loop and
        // returns false.
        int ruleQuestionCount = this.questionList.size();
        int count = 0;
        for (int i = 0; i < ruleQuestionCount; i++) {
            ChemmistAnswerIDText existQ = allQ.get(this.questionList.get(i));
            if (existQ != null) {
                if (this.answerList.get(i).equalsIgnoreCase(existQ.getAnswerText())) {
                    count++;
                    if (count == ruleQuestionCount) {
                        Log.d(this.getClass().getName(), "Rules->Test(): ID =" +
                                this.ruleId + " fired!!!");
                        return true;
                    }
                }
            }
        }
        return false;

    }
}
