package gov.nih.nlm.wiser.dataAccess.data;

/**
 * Defines the key information data associated with a substance.
 */
public class KeyInfo {
    // The unique integer identifier of key information.
    private int mKeyinfoId;

    /* Wiser specific data. */
    private String mWiserData;

    /* Citation. */
    private Biblio mBibliography;

    /* Public constructors. */
    public KeyInfo(int keyinfoId, String wiserData, Biblio bibliography) {
        // There are no setters, so these values are fixed after construction. The Biblio object is
        // shared, not copied.
        mKeyinfoId = keyinfoId;
        mWiserData = wiserData;
        mBibliography = bibliography;
    }

    /* Property accessors. */
    public int getKeyinfoId() {
        return mKeyinfoId;
    }

    public String getWiserData() {
        return mWiserData;
    }

    public Biblio getBibliography() {
        return mBibliography;
    }
}
