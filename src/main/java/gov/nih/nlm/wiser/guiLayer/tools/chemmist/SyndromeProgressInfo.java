/*
 * Holds one syndrome's display data: a title and reference document copied from a ChemmistSyndrome
 * at construction, a progress value that can change later, a fixed maximum, and the ProgressBar
 * currently showing it, which SyndromeProgressArrayAdapter links and unlinks as list rows are
 * recycled.
 */
package gov.nih.nlm.wiser.guiLayer.tools.chemmist;

import android.widget.ProgressBar;

import gov.nih.nlm.wiser.dataAccess.data.ChemmistSyndrome;

/**
 * Class to append information calulated
 * from the question and answers
 *
 */
public class SyndromeProgressInfo {

    private final double maxQuestion;
    /**
     * Changed through setProgress; volatile makes a new value visible to threads reading
     * getProgress.
     */
    private volatile double progressValue;
    private String mSyndromeName;
    private String mReferenceDoc;
    /**
     * Null when no row currently shows this item; volatile for the same reason as progressValue.
     */
    private volatile ProgressBar progressBar;

    public SyndromeProgressInfo(ChemmistSyndrome chemSyndrome, double progress, double max) {
        setSyndromeName(chemSyndrome.getTitle());
        setReferenceDoc(chemSyndrome.getReferenceDoc());
        progressValue = progress;
        progressBar = null;

        maxQuestion = max;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public double getProgress() {
        return getProgressValue();
    }

    /**
     * The Integer is unboxed on assignment, so null throws NullPointerException; the linked bar
     * itself is not updated here.
     */
    public void setProgress(Integer progress) {
        setProgressValue(progress);
    }

    public String getSyndromeName() {
        return mSyndromeName;
    }

    public String getReferenceDoc() {
        return mReferenceDoc;
    }

    public void setSyndromeName(String syndromeName) {
        mSyndromeName = syndromeName;
    }

    public double getMaxQuestion() {
        return maxQuestion;
    }

    private double getProgressValue() {
        return progressValue;
    }

    private void setProgressValue(Integer progress) {
        progressValue = progress;
    }

    public void setReferenceDoc(String refDoc) {
        mReferenceDoc = refDoc;
    }
}
