/*
 * Holds a substance's four NFPA hazard ratings (health, flammability, instability, special), with
 * its ids and a qualifying description. It reports rating changes to one optional listener. Each
 * setter, and also setHazard, reset and reinitialize, sends the old and new values through
 * dispatchHazardChange. That method calls the listener only when the two differ both by reference
 * and by NfpaHazard.equals. The copy constructor does not copy the listener.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class NfpaInfo {
	private int mNfpaInfoId;					// Db identifier.

	private int mSubstanceId;				// Substance this NfpaInfo object is part of.	

	private NfpaHazard mHealthHazard;
	private NfpaHazard mFlammabilityHazard;
	private NfpaHazard mInstabilityHazard;
	private NfpaHazard mSpecialHazard;
	private String mQualifyingDescription;

	/**
	 * Only one listener is held: a later setHazardListener replaces the earlier one. Marked
	 * transient, so Java serialization skips it.
	 */
	private transient NfpaHazardListener mHazardListener;
	
	/**
	 * Leaves the ids at 0 and every hazard, the description and the listener null.
	 */
	public NfpaInfo() {
	}
	
	public NfpaInfo(int nfpaid, int substanceId, NfpaHazard healthHazard, NfpaHazard flammabilityHazard,
			NfpaHazard instabilityHazard, NfpaHazard specialHazard, 
			String description) {
		mNfpaInfoId = nfpaid;
		mSubstanceId = substanceId;
		mHealthHazard = healthHazard;
		mFlammabilityHazard = flammabilityHazard;
		mInstabilityHazard = instabilityHazard;
		mSpecialHazard = specialHazard;
		mQualifyingDescription = description;
	}

	/**
	 * A shallow copy that shares the hazard objects. The listener is left null, so the copy sends
	 * no notifications until one is set.
	 */
	public NfpaInfo(NfpaInfo copyFrom) {
		if (copyFrom == null) {
			throw new IllegalArgumentException();
		}

		mNfpaInfoId = copyFrom.getNfpaInfoId();
		mSubstanceId = copyFrom.getSubstanceId();
		
		mHealthHazard = copyFrom.getHealthHazard();
		mFlammabilityHazard = copyFrom.getFlammabilityHazard();
		mInstabilityHazard = copyFrom.getInstabilityHazard();
		mSpecialHazard = copyFrom.getSpecialHazard();
		
		mQualifyingDescription = copyFrom.getQualifyingDescription();
	}

	/**
	 * Clear all data held by this object, notifying the listener of changed hazards.
	 */
	public void reset() {
		mNfpaInfoId = 0;
		mSubstanceId = 0;
		// The old values are captured before the fields are cleared, so each notification can
		// carry the old hazard. All fields are cleared before any callback, so a listener sees the
		// fully reset state.
		final NfpaHazard oldHealthHazard = mHealthHazard;
		final NfpaHazard oldFlammabilityHazard = mFlammabilityHazard;
		final NfpaHazard oldInstabilityHazard = mInstabilityHazard;
		final NfpaHazard oldSpecialHazard = mSpecialHazard;
		
		mHealthHazard = null;
		mFlammabilityHazard = null;
		mInstabilityHazard = null;
		mSpecialHazard = null;
		mQualifyingDescription = null;

		// Each previously non-null hazard produces onHazardChanged(old, null), so there are up to
		// four callbacks. A hazard that was already null produces none.
		dispatchHazardChange(oldHealthHazard, mHealthHazard);
		dispatchHazardChange(oldFlammabilityHazard, mFlammabilityHazard);
		dispatchHazardChange(oldInstabilityHazard, mInstabilityHazard);
		dispatchHazardChange(oldSpecialHazard, mSpecialHazard);
	}

	public int getNfpaInfoId() {
		return mNfpaInfoId;
	}

	public int getSubstanceId() {
		return mSubstanceId;
	}

	public NfpaHazard getHealthHazard() {
		return mHealthHazard;
	}

	public void setHealthHazard(NfpaHazard healthHazard) {
		final NfpaHazard oldValue = mHealthHazard;
		mHealthHazard = healthHazard;
		// Setting the same or an equal hazard produces no callback.
		dispatchHazardChange(oldValue, mHealthHazard);
	}

	public NfpaHazard getFlammabilityHazard() {
		return mFlammabilityHazard;
	}

	public void setFlammabilityHazard(NfpaHazard flammabilityHazard) {
		final NfpaHazard oldValue = mFlammabilityHazard;
		mFlammabilityHazard = flammabilityHazard;
		dispatchHazardChange(oldValue, mFlammabilityHazard);
	}

	public NfpaHazard getInstabilityHazard() {
		return mInstabilityHazard;
	}

	public void setInstabilityHazard(NfpaHazard instabilityHazard) {
		final NfpaHazard oldValue = mInstabilityHazard;
		mInstabilityHazard = instabilityHazard;
		dispatchHazardChange(oldValue, mInstabilityHazard);
	}

	public NfpaHazard getSpecialHazard() {
		return mSpecialHazard;
	}

	public void setSpecialHazard(NfpaHazard specialHazard) {
		final NfpaHazard oldValue = mSpecialHazard;
		mSpecialHazard = specialHazard;
		dispatchHazardChange(oldValue, mSpecialHazard);
	}

	public String getQualifyingDescription() {
		return mQualifyingDescription;
	}

	/**
	 * NoHazard, or any case not listed, returns null. A null hazardType throws
	 * NullPointerException at the switch.
	 */
	public NfpaHazard getHazard(NfpaHazard.HazardType hazardType) {
		switch (hazardType) {
		case Flammability:
			return getFlammabilityHazard();
		case Health:
			return getHealthHazard();
		case Instability:
			return getInstabilityHazard();
		case SpecialHazard:
			return getSpecialHazard();
		}

		return null;
	}


	/**
	 * NoHazard is silently ignored.
	 */
	public void setHazard(NfpaHazard.HazardType hazardType, NfpaHazard hazard) {
		switch (hazardType) {
		case Flammability:
			setFlammabilityHazard(hazard);
			break;
		case Health:
			setHealthHazard(hazard);
			break;
		case Instability:
			setInstabilityHazard(hazard);
			break;
		case SpecialHazard:
			setSpecialHazard(hazard);
			break;
		}
	}

	/**
	 * Copies only the four hazards; the ids and the qualifying description stay as they were.
	 * Callbacks fire in the order flammability, health, instability, special. A null argument
	 * throws NullPointerException.
	 */
	public void reinitialize(NfpaInfo newNfpaInfo) {
		setFlammabilityHazard(newNfpaInfo.getFlammabilityHazard());
		setHealthHazard(newNfpaInfo.getHealthHazard());
		setInstabilityHazard(newNfpaInfo.getInstabilityHazard());
		setSpecialHazard(newNfpaInfo.getSpecialHazard());
	}
	
	public NfpaHazardListener getHazardListener() {
		return mHazardListener;
	}
	
	/**
	 * Set the listener for change to NFPA hazards for this object.
	 */
	public void setHazardListener(NfpaHazardListener listener) {
		mHazardListener = listener ;
	}
	
	private void dispatchHazardChange(
			NfpaHazard oldHazard, NfpaHazard newHazard) {
		// Covers both-null and the same object.
		if (oldHazard == newHazard) {
			return;
		}
		
		// Skips equal-valued replacements. A change from null to a hazard passes this check
		// because old is null.
		if (oldHazard != null && oldHazard.equals(newHazard)) {
			return;
		}
		
		if (null != mHazardListener) {
			mHazardListener.onHazardChanged(oldHazard, newHazard);
		}
	}
}
