/*
 * Builds an HTML list of a substance's categories in alphabetical order, wrapping one formatted
 * resource string per category between prefix and suffix resource strings.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.content.res.Resources;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceCategory;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

import java.util.Collections;
import java.util.List;

public class SubstanceCategoryProvider implements ElementProvider {

	@Override
	public ProviderContent getContent(Context context,
			UniversalMediator mediator, Substance substance,
			WiserMenuItem menuItem) {

		Resources r = context.getResources();

		StringBuilder html = new StringBuilder();
		
		// Get the item list
		List<SubstanceCategory> categories = substance.getSubstanceCategories();
		// Sorts the list obtained from the substance in place, not a separate copy made here.
		Collections.sort(categories, new SubstanceCategory.AlphaComparator());
		
		// Build page
		html.append(r.getString(R.string.Category_ListPrefix));
		
		for (SubstanceCategory item : categories) {
			// Each category name is substituted into the list-item format string; with no
			// categories the page is just the prefix plus the suffix.
			html.append(r.getString(R.string.Category_ListItem, item.getName()));
		}		

		html.append(r.getString(R.string.Category_ListSuffix));

		return new SimpleContent(html.toString());
	}

}
