/*
 * Stores one Chemmist syndrome: its id, title, help tip, reference document and a display order.
 * getAllSyndromes loads every syndrome through the DAO on first use and keeps the list in a static
 * cache. A failed load logs the error, returns null and is retried on the next call. Sorting uses
 * the display order, while equality and hashing use only the database id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistSyndromeDAO;

import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class ChemmistSyndrome
 * <p>
 * Stores a Chemmist syndrome with its title, help tip, reference document
 * and display order.
 */
public class ChemmistSyndrome implements Comparable<ChemmistSyndrome> {

    /**
     * Shared by all callers and null until the first successful load.
     */
    private static List<ChemmistSyndrome> sAllSyndromes;

    private final int mDbId;
    private final String mTitle;
    private final String mHelpTip;
    private final String mReferenceDoc;
    private final int mOrder;

    public ChemmistSyndrome(int dbId,
                            String title,
                            String helpTip,
                            String referenceDoc,
                            int order) {
        mDbId = dbId;
        mTitle = title;
        mHelpTip = helpTip;
        mReferenceDoc = referenceDoc;
        mOrder = order;
    }

    public int getDbId() {
        return mDbId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHelpTip() {
        return mHelpTip;
    }

    public String getReferenceDoc() {
        return mReferenceDoc;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * Sorts by display order only, so two syndromes with the same order compare as 0 even if their
     * ids differ.
     */
    public int compareTo(ChemmistSyndrome another) {
        return new CompareToBuilder()
                .append(getOrder(), another.getOrder())
                .toComparison();
    }

    /**
     * Two syndromes are equal when their database ids match. Title and order are ignored.
     */
    public boolean equals(final Object obj) {
        if ((obj == null) || !(obj instanceof ChemmistSyndrome)) {
            return false;
        }

        final ChemmistSyndrome syndrome = (ChemmistSyndrome) obj;

        return new EqualsBuilder()
                .append(getDbId(), syndrome.getDbId())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDbId())
                .toHashCode();
    }

    public static List<ChemmistSyndrome> getAllSyndromes() {
        if (sAllSyndromes == null) {
            try {
                sAllSyndromes = (new ChemmistSyndromeDAO()).findAll();
            } catch (DataAccessException dae) {
                Log.e("Chemmist Syndrome", "Cannot retrieve syndromes ", dae);
            }
        }
        return sAllSyndromes;
    }
}
