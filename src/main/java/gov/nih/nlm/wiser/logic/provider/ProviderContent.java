/*
 * Common result type for providers: rendered page content as an HTML string.
 */
package gov.nih.nlm.wiser.logic.provider;

public interface ProviderContent {

	String getHtml();

}
