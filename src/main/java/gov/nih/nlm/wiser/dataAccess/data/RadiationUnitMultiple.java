/*
 * Holds one prefixed multiple of a radiation unit: id, prefix, abbreviation and a double scaling
 * value. RadiationUnit builds one with id 0, empty strings and value 1.0 to stand for the
 * unprefixed unit.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class RadiationUnitMultiple {

	//Keys
	private int mMultipleId;
		
	//Fields
	private String mPrefix;
	private String mAbbreviation;
	/**
	 * Stored as a double, so fractional multiples fit; setValue names its parameter multiple but
	 * writes this same field.
	 */
	private double mValue;
	
	// Constructor
	public RadiationUnitMultiple(int multipleId, String prefix, String abbreviation,
			double value){
		this.mMultipleId = multipleId;
		this.mPrefix = prefix;
		this.mAbbreviation = abbreviation;
		this.mValue = value;
	}
	
	// Getters and Setters
	public int getMultipleId() {
		return mMultipleId;
	}

	public void setMultipleId(int multipleId) {
		this.mMultipleId = multipleId;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String prefix) {
		this.mPrefix = prefix;
	}

	public String getAbbreviation() {
		return mAbbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.mAbbreviation = abbreviation;
	}

	public double getValue() {
		return mValue;
	}

	public void setValue(double multiple) {
		this.mValue = multiple;
	}
}
