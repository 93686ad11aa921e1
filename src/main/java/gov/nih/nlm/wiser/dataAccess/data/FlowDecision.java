/*
 * One node of a flow chart. It holds an id, its question text, a history text in HTML and in
 * tag-free form, and the answers, each naming the id of the next decision.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import java.util.List;

public class FlowDecision {
	/**
	 * The constructor always overwrites this -1 initializer.
	 */
	private int mId = -1;
	private String mDescription;
	private String mHistoryDesc;
	private List<FlowAnswer> mAnswerList;
	private String mHistoryNoHtmlDesc;
	
	/**
	 * The HTML history text comes before its tag-free form. The answer list is kept by reference,
	 * so later changes to it by the caller show through.
	 */
	public FlowDecision(int id, String description, String historyDesc, String historyDescNoHTMLTags, List<FlowAnswer> answerList){
		mId = id;
		mDescription = description;
		mHistoryDesc = historyDesc;
		mAnswerList = answerList;
		mHistoryNoHtmlDesc = historyDescNoHTMLTags;
	}
	
	/**
	 * The getter is named getmId, while its setter is setId.
	 */
	public int getmId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	public String getHistoryDesc() {
		return mHistoryDesc;
	}
	public void setHistoryDesc(String historyDesc) {
		mHistoryDesc = historyDesc;
	}
	public List<FlowAnswer> getAnswerList() {
		return mAnswerList;
	}
	
	public void setAnswerList(List<FlowAnswer> answerList) {
		mAnswerList = answerList;
	}

	public String getHistoryNoHtmlDesc() {
		return mHistoryNoHtmlDesc;
	}

	public void setHistoryNoHtmlDesc(String historyNoHtmlDesc) {
		mHistoryNoHtmlDesc = historyNoHtmlDesc;
	}
	
}
