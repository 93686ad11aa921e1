/*
 * Holds one radiation quality factor row: an id key, a name and an integer value, all set by the
 * constructor and changeable through setters. Nothing here validates or computes anything, and the
 * value is returned exactly as stored.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class RadiationQualityFactor {

	//Keys
	private int mRadiationQualityFactorId;
	
	//Fields
	private String mName;
	private int mValue;
	
	// Constructor
	public RadiationQualityFactor(int radiationQualityFactorId, String name, int value){
		this.mRadiationQualityFactorId = radiationQualityFactorId;
		this.mName = name;
		this.mValue = value;
	}

	//Getters and Setters
	public int getRadiationQualityFactorId() {
		return mRadiationQualityFactorId;
	}

	public void setRadiationQualityFactorId(int radiationQualityFactorId) {
		this.mRadiationQualityFactorId = radiationQualityFactorId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		this.mValue = value;
	}
}
