package gov.nih.nlm.wiser.dataAccess.data;

/**
 * An example chemical shown beside the ASPIRE volatility slider, with its volatility (HTV) value.
 */
public class AspireSliderData {
    private final String mSubstanceName;
    private final double mHtvValue;

    public AspireSliderData(String substanceName, double htvValue) {
        mSubstanceName = substanceName;
        mHtvValue = htvValue;
    }

    public String getmSubstanceName() {
        return mSubstanceName;
    }

    public double getmHtvValue() {
        return mHtvValue;
    }
}
