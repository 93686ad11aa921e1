package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistDecisionPathDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistQuestionDAO;

import java.util.List;

/**
 * Class ChemmistAnswer
 * <p>
 * An answer to a CHEMM-IST question. Its decision paths, tried in order, choose the next
 * question.
 * <p>
 * Gson stores answers, so only the ids and text are kept; the question and decision paths are
 * loaded lazily.
 */
public class ChemmistAnswer {

    /**
     * This is the constant id from the data that represents the answer "unconscious" to the
     * first question.
     */
    private static final int UNCONSCIOUS_ANSWER_ID = 2;

    private final int mDbId;
    private final int mQuestionId;
    private final String mDesc;

    private transient ChemmistQuestion mQuestion;
    private transient List<ChemmistDecisionPath> mDecisions;

    public ChemmistAnswer(int dbId, int questionId, String desc) {
        mDbId = dbId;
        mQuestionId = questionId;
        mDesc = desc;
    }

    /**
     * The answer is only compared by id, so no database access is needed.
     */
    public static ChemmistAnswer getUnconsciousAnswer() {
        return new ChemmistAnswer(UNCONSCIOUS_ANSWER_ID, 0, null);
    }

    public int getDbId() {
        return mDbId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public String getDesc() {
        return mDesc;
    }

    public ChemmistQuestion getQuestion() {
        if (mQuestion == null) {
            try {
                mQuestion = new ChemmistQuestionDAO().retrieve(mQuestionId);
            } catch (DataAccessException dae) {
                Log.e("Chemmist Answer", "Cannot retrieve question ", dae);
            }
        }
        return mQuestion;
    }

    /**
     * Decision paths in display order, loaded once per answer object.
     */
    public List<ChemmistDecisionPath> getDecisions() {
        if (mDecisions == null) {
            try {
                mDecisions = new ChemmistDecisionPathDAO().findByAnswerId(mDbId);
            } catch (DataAccessException dae) {
                Log.e("Chemmist Answer", "Cannot retrieve decision paths ", dae);
            }
        }
        return mDecisions;
    }

    /**
     * Equality and hashCode use only the database id.
     */
    public boolean equals(final Object obj) {
        if ((obj == null) || !(obj instanceof ChemmistAnswer)) {
            return false;
        }

        final ChemmistAnswer answer = (ChemmistAnswer) obj;

        return new EqualsBuilder()
                .append(getDbId(), answer.getDbId())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDbId())
                .toHashCode();
    }
}
