package gov.nih.nlm.wiser.dataAccess.data;

/**
 * A critical aspect of a PRISM primary action, shown with its icon (an image under
 * assets/images).
 */
public class AspireCriticalAspect {
    private final String mTitle;
    private final String mIconResourceName;

    public AspireCriticalAspect(String title, String iconResourceName) {
        mTitle = title;
        mIconResourceName = iconResourceName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconResourceName() {
        return mIconResourceName;
    }
}
