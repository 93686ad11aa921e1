package gov.nih.nlm.wiser.dataAccess.data;

/**
 * The text of an answer, as the legacy CHEMM-IST history stores it under the answer's id.
 */
public class ChemmistAnswerIDText {
    private final String mAnswerText;

    public ChemmistAnswerIDText(String answerText) {
        mAnswerText = answerText;
    }

    public String getAnswerText() {
        return mAnswerText;
    }
}
