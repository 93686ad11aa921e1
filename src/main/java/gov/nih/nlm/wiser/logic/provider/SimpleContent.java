/*
 * Holds a prebuilt HTML string and returns it unchanged.
 */
package gov.nih.nlm.wiser.logic.provider;

public class SimpleContent implements ProviderContent {

	private String mHtml;
	
	SimpleContent(String html) {
		mHtml = html;
	}

	@Override
	public String getHtml() { 
		return mHtml ;
	}

}
