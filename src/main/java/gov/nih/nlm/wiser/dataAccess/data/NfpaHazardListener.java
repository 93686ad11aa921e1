package gov.nih.nlm.wiser.dataAccess.data;

import java.util.EventListener;

/**
 * This interface should be implemented by classes wishing
 * to be notified when there are changes to individual NFPA hazards.
 */
public interface NfpaHazardListener extends EventListener {
	/**
	 * Called only when the hazard differs by reference and by equals. Either argument may be null.
	 */
	public void onHazardChanged(NfpaHazard oldHazard, NfpaHazard newHazard);
}
