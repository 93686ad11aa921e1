/*
 * Stores one sector X breakpoint: an id, an upper bound and the multiplier for values below that
 * bound. getAllIntervals loads every breakpoint once and caches the list statically. ChemmistRule
 * walks that list in the order returned and takes the first bound above its sector value.
 * Breakpoints sort by bound but are equal by id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.ChemmistSectorXBreakDAO;

import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class ChemmistSectorXBreak
 * <p/>
 * A sector X breakpoint: sector X values below the upper bound map to the
 * breakpoint's multiplier.
 */
public class ChemmistSectorXBreak implements Comparable<ChemmistSectorXBreak> {

    /**
     * Static cache, null until a load succeeds.
     */
    private static List<ChemmistSectorXBreak> sAllIntervals;

    private final int mDbId;
    private final int mHigh;
    private final double mMultiplier;

    public ChemmistSectorXBreak(int dbId, int high, double multiplier) {
        mDbId = dbId;
        mHigh = high;
        mMultiplier = multiplier;
    }

    public int getDbId() {
        return mDbId;
    }

    public int getHigh() {
        return mHigh;
    }

    public double getMultiplier() {
        return mMultiplier;
    }

    /**
     * Orders by upper bound, ascending under natural sorting. getAllIntervals does not sort the
     * list itself.
     */
    public int compareTo(ChemmistSectorXBreak another) {
        return new CompareToBuilder()
                .append(getHigh(), another.getHigh())
                .toComparison();
    }

    public boolean equals(final Object obj) {
        if ((obj == null) || !(obj instanceof ChemmistSectorXBreak)) {
            return false;
        }

        final ChemmistSectorXBreak other = (ChemmistSectorXBreak) obj;

        return new EqualsBuilder()
                .append(getDbId(), other.getDbId())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDbId())
                .toHashCode();
    }

    /**
     * On a DataAccessException the failure is logged and null is returned, and the load is retried
     * on the next call.
     */
    public static List<ChemmistSectorXBreak> getAllIntervals() {
        if (sAllIntervals == null) {
            try {
                sAllIntervals = (new ChemmistSectorXBreakDAO()).findAll();
            } catch (DataAccessException dae) {
                Log.e("Chemmist Sector X Breakpoint", "Cannot retrieve sector x breakpoints ", dae);
            }
        }
        return sAllIntervals;
    }
}
