/*
 * Holds a flow chart's tag, title, description, preview image bytes and its first FlowDecision.
 * The answers of that decision point on to further decisions by id.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class FlowChart {
	private String mTag;
	private String mTitle;
	private String mDescription;
	private FlowDecision mStartingPoint;
	/**
	 * The array is stored and returned as the same reference, with no copy, so a caller's changes
	 * to it show through.
	 */
	private byte[] mPreviewImage;
	
	public FlowChart(String tag, String title, String description,
			FlowDecision startingPoint, byte[] previewImage) {
		mTag = tag;
		mTitle = title;
		mDescription = description;
		mStartingPoint = startingPoint;
		mPreviewImage = previewImage;
	}
	
	public String getTag() {
		return mTag;
	}
	public void setTag(String tag) {
		mTag = tag;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	public FlowDecision getStartingPoint() {
		return mStartingPoint;
	}
	public void setStartingPoint(FlowDecision startingPoint) {
		mStartingPoint = startingPoint;
	}

	/**
	 * Returns the stored array itself, so changes made by a caller also change this chart's image.
	 */
	public byte[] getmPreviewImage() {
		return mPreviewImage;
	}

	public void setmPreviewImage(byte[] previewImage) {
		mPreviewImage = previewImage;
	}
}
