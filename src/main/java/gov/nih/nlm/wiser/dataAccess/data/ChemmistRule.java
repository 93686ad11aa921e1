/*
 * Holds one Chemmist rule: its database id, description, target syndrome id, seven per-category
 * scores and a sector X indicator. The constructor derives two values from these: the gap between
 * the highest score and the next lower one, and a sector X multiplier looked up in the breakpoint
 * list from ChemmistSectorXBreak. The rule's answers and the full list of rules are loaded from
 * their DAOs on first request and cached. If a load fails, the error is logged and null is
 * returned, and the next call tries again. Rules are ordered by how many answers they have and are
 * equal when their database ids match.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistAnswerDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistRuleDAO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class ChemmistRule
 * <p>
 * A Chemmist rule matches user input to a syndrome.
 * <p>
 * This class stores the conditions (answers to chemmist questions) which must be true
 * for a rule to be true, the multipliers given if that rule is true, and the syndrome which
 * the rule maps to.
 */
public class ChemmistRule implements Comparable<ChemmistRule> {
    /**
     * Static cache shared by every caller of getAllRules. It stays null until a load succeeds.
     */
    private static List<ChemmistRule> sAllRules;

    private final int mDbId;
    private final String mDesc;
    private final int mSyndromeId;

    private final int mKnockdown;
    private final int mPesticide;
    private final int mSas; //solvent and aero sol
    private final int mIrritantGas;
    private final int mOpioid;
    private final int mAnticholinergic;
    private final int mConvulsant;
    private final double mMultiplier;
    private final int mSectorX;
    private final double mSectorXMultiplier;

    /**
     * Loaded on the first call to getAnswerSet, not in the constructor.
     */
    private Set<ChemmistAnswer> mAnswerSet;

    public ChemmistRule(int dbId,
                        String description,
                        int syndromeId,
                        int knockdown,
                        int pesticide,
                        int sas,
                        int irritantGas,
                        int opioid,
                        int anticholinergic,
                        int convulsant,
                        int sectorIndicator) {
        mDbId = dbId;
        mDesc = description;
        mSyndromeId = syndromeId;
        mKnockdown = knockdown;
        mPesticide = pesticide;
        mSas = sas;
        mIrritantGas = irritantGas;
        mOpioid = opioid;
        mAnticholinergic = anticholinergic;
        mConvulsant = convulsant;
        mSectorX = sectorIndicator;
        // Both multipliers read the score and sector fields, so they must be computed after those
        // fields are assigned.
        mMultiplier = calculateMultiplier();
        mSectorXMultiplier = calculateSectorXMultiplier();
    }

    // Difference between the highest and the next lower value; 0 if all values are equal
    private double calculateMultiplier() {
        // Boxed to Integer so the array can be sorted with a descending comparator. After sorting,
        // values[0] is the maximum and the loop skips any ties with it. For example,
        // {7,7,4,2,1,0,0} gives 7 - 4 = 3.
        Integer[] values = {mKnockdown, mPesticide, mSas, mIrritantGas, mOpioid,
                mAnticholinergic, mConvulsant};
        Arrays.sort(values, Collections.reverseOrder());

        double maxValue = values[0];
        double secondHighestValue = maxValue;
        for (int currentValue : values) {
            if (currentValue < maxValue) {
                secondHighestValue = currentValue;
                break;
            }
        }

        return maxValue - secondHighestValue;
    }

    /**
     * Walks the breakpoints in the order the DAO returned them and takes the first one whose upper
     * bound is strictly greater than the sector value. With bounds 10 then 20, a value of 10 maps
     * to the second breakpoint. A value at or above every bound gives 0.
     */
    private double calculateSectorXMultiplier() {
        for (ChemmistSectorXBreak csxb : ChemmistSectorXBreak.getAllIntervals()) {
            if (mSectorX < csxb.getHigh()) {
                return csxb.getMultiplier();
            }
        }
        return 0.0f;
    }

    public int getDbId() {
        return mDbId;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getSyndromeId() {
        return mSyndromeId;
    }

    public int getKnockdown() {
        return mKnockdown;
    }

    public int getPesticide() {
        return mPesticide;
    }

    public int getSolvent() {
        return mSas;
    }

    public int getIrritantGas() {
        return mIrritantGas;
    }

    public int getOpioid() {
        return mOpioid;
    }

    public int getAnticholinergic() {
        return mAnticholinergic;
    }

    public int getConvulsant() {
        return mConvulsant;
    }

    public double getMultiplier() {
        return mMultiplier;
    }

    public double getSectorXMultiplier() {
        return mSectorXMultiplier;
    }

    public int getSectorX() {
        return mSectorX;
    }

    /**
     * The answers are fetched by this rule's id on first use. On a DataAccessException the field
     * stays null, so this returns null and the fetch is retried on the next call.
     */
    public Set<ChemmistAnswer> getAnswerSet() {
        if (mAnswerSet == null) {
            try {
                mAnswerSet = (new ChemmistAnswerDAO()).findByRuleId(getDbId());
            } catch (DataAccessException dae) {
                Log.e("Chemmist Rule", "Cannot retrieve answers ", dae);
            }
        }
        return mAnswerSet;
    }

    /**
     * This is the preferred method for retrieving the whole list of rules.
     *
     * @return the list of rules
     */
    public static List<ChemmistRule> getAllRules() {
        if (sAllRules == null) {
            try {
                sAllRules = (new ChemmistRuleDAO()).findAll();
            } catch (DataAccessException dae) {
                Log.e("Chemmist Rule", "Cannot retrieve rules ", dae);
            }
        }
        return sAllRules;
    }


    /**
     * Compares only the number of answers, so rules with fewer conditions sort first. Two
     * different rules with the same count compare as 0. Calling this loads the answer sets of both
     * rules.
     */
    public int compareTo(ChemmistRule another) {
        return new CompareToBuilder()
                .append(getAnswerSet().size(), another.getAnswerSet().size())
                .toComparison();
    }

    /**
     * Identity is the database id alone, and hashCode below uses the same id.
     */
    public boolean equals(final Object obj) {

        if ((obj == null) || !(obj instanceof ChemmistRule)) {
            return false;
        }

        final ChemmistRule rule = (ChemmistRule) obj;

        return new EqualsBuilder()
                .append(getDbId(), rule.getDbId())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDbId())
                .toHashCode();
    }
}
