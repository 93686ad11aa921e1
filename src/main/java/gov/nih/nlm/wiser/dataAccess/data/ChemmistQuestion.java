package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistAnswerDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistQuestionDAO;

import java.util.List;

/**
 * Class ChemmistQuestion
 * <p>
 * A CHEMM-IST question with its title, description, optional help tip and answers. The first
 * question (lowest display order) asks about consciousness; sign-only questions are the ones
 * asked about an unconscious patient.
 * <p>
 * Gson stores questions, so the answers are loaded lazily and never stored with the question.
 */
public class ChemmistQuestion {

    /**
     * Loaded once by getFirstQuestion(). It stays null after a failed load, so the next call
     * retries.
     */
    private static ChemmistQuestion sFirstQuestion;

    private final int mDbId;
    private final String mTitle;
    private final String mDesc;
    private final String mHelpTip;
    private final boolean mSignOnly;

    private transient List<ChemmistAnswer> mAnswers;

    public ChemmistQuestion(int dbId, String title, String desc, String helpTip, boolean signOnly) {
        mDbId = dbId;
        mTitle = title;
        mDesc = desc;
        mHelpTip = helpTip;
        mSignOnly = signOnly;
    }

    public static ChemmistQuestion getFirstQuestion() {
        if (sFirstQuestion == null) {
            try {
                sFirstQuestion = new ChemmistQuestionDAO().findFirst();
            } catch (DataAccessException dae) {
                Log.e("Chemmist Question", "Cannot retrieve the first question ", dae);
            }
        }
        return sFirstQuestion;
    }

    /**
     * Number of questions; 0 when they cannot be read.
     */
    public static int getTotalQs() {
        try {
            return new ChemmistQuestionDAO().countQuestions(false);
        } catch (DataAccessException dae) {
            Log.e("Chemmist Question", "Cannot count the questions ", dae);
            return 0;
        }
    }

    /**
     * Number of sign-only questions; 0 when they cannot be read.
     */
    public static int getSignOnlyQs() {
        try {
            return new ChemmistQuestionDAO().countQuestions(true);
        } catch (DataAccessException dae) {
            Log.e("Chemmist Question", "Cannot count the sign only questions ", dae);
            return 0;
        }
    }

    public int getDbId() {
        return mDbId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * @return the help tip HTML, or null when the question has none
     */
    public String getHelpTip() {
        return mHelpTip;
    }

    /**
     * Answers in display order, loaded once per question object.
     */
    public List<ChemmistAnswer> getAnswers() {
        if (mAnswers == null) {
            try {
                mAnswers = new ChemmistAnswerDAO().findByQuestionId(mDbId);
            } catch (DataAccessException dae) {
                Log.e("Chemmist Question", "Cannot retrieve answers ", dae);
            }
        }
        return mAnswers;
    }

    /**
     * Equality and hashCode use only the database id.
     */
    public boolean equals(final Object obj) {
        if ((obj == null) || !(obj instanceof ChemmistQuestion)) {
            return false;
        }

        final ChemmistQuestion question = (ChemmistQuestion) obj;

        return new EqualsBuilder()
                .append(getDbId(), question.getDbId())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDbId())
                .toHashCode();
    }
}
