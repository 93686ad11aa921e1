/*
 * Describes one stored conversion between two radiation units: the source and destination units, a
 * numeric factor and a flag saying whether a quality factor is involved. It only carries these
 * values; no conversion arithmetic happens here, so callers decide how the factor and flag are
 * applied.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class RadiationUnitConversion {

	//Keys
	private int mRadiationUnitConversionId;
		
	//Fields
	private RadiationUnit mSourceRadiationUnit;
	private RadiationUnit mDestinationRadiationUnit;
	private double mConversionFactor;
	/**
	 * Only stored and returned here; how it combines with a RadiationQualityFactor is left to the
	 * caller.
	 */
	private boolean mUseQualityFactor;
	
	// Constructor
	public RadiationUnitConversion(int radiationUnitConversionId, RadiationUnit sourceRadiationUnit,
				RadiationUnit destinationRadiationUnit, double conversionFactor,
				boolean useQualityFactor){
		this.mRadiationUnitConversionId = radiationUnitConversionId;
		this.mSourceRadiationUnit = sourceRadiationUnit;
		this.mDestinationRadiationUnit = destinationRadiationUnit;
		this.mConversionFactor = conversionFactor;
		this.mUseQualityFactor = useQualityFactor;
	}

	// Getters and Setters
	public int getRadiationUnitConversionId() {
		return mRadiationUnitConversionId;
	}

	public void setRadiationUnitConversionId(int radiationUnitConversionId) {
		this.mRadiationUnitConversionId = radiationUnitConversionId;
	}

	public RadiationUnit getSourceRadiationUnit() {
		return mSourceRadiationUnit;
	}

	public void setSourceRadiationUnit(RadiationUnit sourceRadiationUnit) {
		this.mSourceRadiationUnit = sourceRadiationUnit;
	}

	public RadiationUnit getDestinationRadiationUnit() {
		return mDestinationRadiationUnit;
	}

	public void setDestinationRadiationUnit(
			RadiationUnit destinationRadiationUnit) {
		this.mDestinationRadiationUnit = destinationRadiationUnit;
	}

	public double getConversionFactor() {
		return mConversionFactor;
	}

	public void setConversionFactor(double conversionFactor) {
		this.mConversionFactor = conversionFactor;
	}

	public boolean isUseQualityFactor() {
		return mUseQualityFactor;
	}

	public void setUseQualityFactor(boolean useQualityFactor) {
		this.mUseQualityFactor = useQualityFactor;
	}
}
