package gov.nih.nlm.wiser.logic;

/**
 * This interface is to be supported by any fragment that keeps versions (of various sorts) of itself saved away to
 * be restored in an activity's savedInstanceState Bundle. Using an interface allows activities to be blind to the exact
 * nature of the this object's historical state.
 * 
 * @see Activity#onPause()
 * @see Activity#onResume()
 */
public interface TimeTraveler
{

	/**
	 * @return A representation of the object's current state for subsequent restoration.
	 */
	public Object getHistoricalState();

	/**
	 * Restore time.
	 * 
	 * @param historicalState The object representing some past state of the TimeTraveler. The implementor is required to
	 *            check for the correct class of this object.
	 */
	public void setHistoricalState(Object historicalState);
}
