package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistDecisionPathDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistQuestionDAO;

import java.util.List;

/**
 * Class ChemmistDecisionPath
 * <p>
 * One way on from an answer: it is taken when each of its validity tests shares an answer with
 * the history, and leads to its next question (none at the end of the questionnaire).
 */
public class ChemmistDecisionPath {

    private final int mDbId;
    private final Integer mNextQuestionId;

    private List<TestableOr> mValidityTests;

    public ChemmistDecisionPath(int dbId, Integer nextQuestionId) {
        mDbId = dbId;
        mNextQuestionId = nextQuestionId;
    }

    /**
     * Loaded once per path.
     */
    public List<TestableOr> getValidityTests() {
        if (mValidityTests == null) {
            try {
                mValidityTests = new ChemmistDecisionPathDAO().findValidityTests(mDbId);
            } catch (DataAccessException dae) {
                Log.e("Chemmist Decision Path", "Cannot retrieve validity tests ", dae);
            }
        }
        return mValidityTests;
    }

    /**
     * @return the next question, or null when this path ends the questionnaire
     */
    public ChemmistQuestion getNextQuestion() {
        return mNextQuestionId == null ? null : new ChemmistQuestionDAO().retrieve(mNextQuestionId);
    }
}
