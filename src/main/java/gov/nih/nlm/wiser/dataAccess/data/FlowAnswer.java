/*
 * Holds one answer in a flow-chart decision: its display text and the id of the decision it leads
 * to.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class FlowAnswer {
	private String mDescription;
	/**
	 * The -1 is only the field initializer, since both fields are set by the constructor.
	 */
	private int mDestDecisionId = -1;
	
	public FlowAnswer(String description, int destDecisionId){
		mDescription = description;
		mDestDecisionId = destDecisionId;
	}
	
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	public int getDestDecisionId() {
		return mDestDecisionId;
	}
	public void setDestDecisionId(int destDecisionId) {
		mDestDecisionId = destDecisionId;
	}
	
}
