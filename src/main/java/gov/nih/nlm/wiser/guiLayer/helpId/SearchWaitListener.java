package gov.nih.nlm.wiser.guiLayer.helpId;

/**
 * Called after the wait dialog is dismissed, once the search fragment is ready to use.
 */
public interface SearchWaitListener {
    /**
     * Method to signal completion of a search wait operation.
     */
    void searchWaitOver();
}
