/*
 * Produces a substance's WMD guide content by joining the content of each of its guide pages into
 * one HTML string.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.dataAccess.data.WmdGuidePage;

public class WmdProvider implements ElementProvider {

	@Override
	public ProviderContent getContent(Context context,
			UniversalMediator mediator, Substance substance,
			WiserMenuItem menuItem) {

		StringBuilder contentBuilder = new StringBuilder();

		for (WmdGuidePage page : substance.retrieveWmdGuidePages()) {
			// Pages are appended in retrieval order with no separator; no pages gives an empty
			// string.
			contentBuilder.append(page.getContent());
		}

		return new SimpleContent(contentBuilder.toString());
	}

}
