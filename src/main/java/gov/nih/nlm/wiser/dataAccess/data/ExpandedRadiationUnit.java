/*
 * Pairs a base radiation unit with an optional multiple to form names and abbreviations such as
 * prefix plus base name. getExpandedRadiationUnitConversions lazily builds conversion entries to
 * every other expanded form of the same base unit. It also adds entries to every expanded form of
 * each unit linked to the base by a stored RadiationUnitConversion, carrying that conversion. Two
 * expanded units are equal when both the base unit id and the multiple id match, or when both have
 * no multiple. The hash uses only the base abbreviation.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.RadiationUnitConversionDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExpandedRadiationUnit {
    private RadiationUnit mRadiationUnit;
    private RadiationUnitMultiple mRadiationUnitMultiple;
    private List<ExpandedRadiationUnitConversion> mExpandedRadiationUnitConversions;

    public ExpandedRadiationUnit(RadiationUnit radiationUnit) {
        // With no multiple the name and abbreviation are those of the base unit.
        this(radiationUnit, null);
    }

    public ExpandedRadiationUnit(RadiationUnit radiationUnit, RadiationUnitMultiple radiationUnitMultiple) {
        mRadiationUnit = radiationUnit;
        mRadiationUnitMultiple = radiationUnitMultiple;
    }

    public RadiationUnit getRadiationUnit() {
        return mRadiationUnit;
    }

    public void setRadiationUnit(RadiationUnit radiationUnit) {
        mRadiationUnit = radiationUnit;
    }

    public RadiationUnitMultiple getRadiationUnitMultiple() {
        return mRadiationUnitMultiple;
    }

    public void setRadiationUnitMultiple(RadiationUnitMultiple radiationUnitMultiple) {
        mRadiationUnitMultiple = radiationUnitMultiple;
    }

    public String getName() {
        // Prefix and name are joined with no separator, so a prefix "milli" on "sievert" gives
        // "millisievert".
        return mRadiationUnitMultiple != null ?
                mRadiationUnitMultiple.getPrefix() + mRadiationUnit.getName() :
                mRadiationUnit.getName();
    }

    public String getAbbreviation() {
        return mRadiationUnitMultiple != null ?
                mRadiationUnitMultiple.getAbbreviation() + mRadiationUnit.getAbbreviation() :
                mRadiationUnit.getAbbreviation();
    }

    public List<ExpandedRadiationUnitConversion> getExpandedRadiationUnitConversions() {
        // Built once and cached. If the DAO fails, the same-unit entries already added are kept
        // and cached, and the lookup is not retried.
        if (mExpandedRadiationUnitConversions == null) {
            mExpandedRadiationUnitConversions = new ArrayList<>();
            for (ExpandedRadiationUnit expandedRadiationUnit : mRadiationUnit.getExpandedRadiationUnits()) {
                // Don't do the conversion for self
                if (expandedRadiationUnit != this) {
                    mExpandedRadiationUnitConversions.add(new ExpandedRadiationUnitConversion(this,
                            expandedRadiationUnit));
                }
            }

            try {
                // First, get a list of all conversions associated with this unit
                List<RadiationUnitConversion> conversions =
                        new RadiationUnitConversionDAO().getRadiationUnitConversions(mRadiationUnit);

                // For every conversion, make all the conversion object combinations
                for (RadiationUnitConversion conversion : conversions) {
                    // Use the other unit of the conversion, not the one we're working with right now
                    RadiationUnit radiationUnit = mRadiationUnit.equals(conversion.getSourceRadiationUnit()) ? conversion.getDestinationRadiationUnit() : conversion.getSourceRadiationUnit();

                    // Every expanded form of the other unit gets its own entry, each carrying the
                    // same stored conversion.
                    for (ExpandedRadiationUnit expandedRadiationUnit : radiationUnit.getExpandedRadiationUnits()) {
                        mExpandedRadiationUnitConversions.add(new ExpandedRadiationUnitConversion(this,
                                expandedRadiationUnit, conversion));
                    }
                }
            } catch (DataAccessException dae) {
                Log.e(this.getClass().getName(), "Couldn't get expanded radiation units\n", dae);
            }
        }
        return mExpandedRadiationUnitConversions;
    }

    public void setExpandedRadiationUnitConversions(List<ExpandedRadiationUnitConversion> expandedRadiationUnitConversions) {
        mExpandedRadiationUnitConversions = expandedRadiationUnitConversions;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }

        if (o instanceof ExpandedRadiationUnit) {
            ExpandedRadiationUnit that = (ExpandedRadiationUnit) o;

            // Two expanded units are 'equal' if they have the same base unit and either
            // both have no multiple or both have the same multiple.
            return (mRadiationUnit.getRadiationUnitId() == that.mRadiationUnit.getRadiationUnitId())
                    && ((mRadiationUnitMultiple == null && that.mRadiationUnitMultiple == null) ||
                    ((mRadiationUnitMultiple != null && that.mRadiationUnitMultiple != null) &&
                            mRadiationUnitMultiple.getMultipleId() == that.mRadiationUnitMultiple.getMultipleId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The multiple is left out of the hash, so all multiples of one base unit hash alike and
        // objects that are equal still share a hash.
        return new HashCodeBuilder()
                .append(mRadiationUnit.getAbbreviation().hashCode())
                .toHashCode();
    }
}
