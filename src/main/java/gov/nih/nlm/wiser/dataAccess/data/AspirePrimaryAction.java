package gov.nih.nlm.wiser.dataAccess.data;

import gov.nih.nlm.wiser.dataAccess.dao.AspirePrimaryActionDAO;

import java.util.List;

/**
 * A PRISM guidance primary action: its title, optional key message (HTML), critical aspects and
 * line items.
 */
public class AspirePrimaryAction {
    private final String mTitle;
    private final String mKeyMessage;
    private final List<AspireCriticalAspect> mCriticalAspects;
    private final List<AspireLineItem> mLineItems;

    public AspirePrimaryAction(String title, String keyMessage,
                               List<AspireCriticalAspect> criticalAspects, List<AspireLineItem> lineItems) {
        mTitle = title;
        mKeyMessage = keyMessage;
        mCriticalAspects = criticalAspects;
        mLineItems = lineItems;
    }

    /**
     * All primary actions in display order. Throws DataAccessException when they cannot be read.
     */
    public static List<AspirePrimaryAction> findPrimaryActions() {
        return new AspirePrimaryActionDAO().findAll();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getKeyMessage() {
        return mKeyMessage;
    }

    public List<AspireCriticalAspect> getCriticalAspects() {
        return mCriticalAspects;
    }

    public List<AspireLineItem> getLineItems() {
        return mLineItems;
    }
}
