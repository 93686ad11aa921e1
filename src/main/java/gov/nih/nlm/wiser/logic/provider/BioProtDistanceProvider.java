/*
 * Reuses the default element HTML for the menu item. When the user's unit system setting is
 * Metric, it swaps the feet-worded isolation radius label for its metric label; otherwise the
 * default content is returned as is.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.utility.dataAccess.data.UnitSystem;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

/** Provide Preliminary protective distances information.
 * 
 */
public class BioProtDistanceProvider extends DefaultElementProvider 
{

  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, Substance substance,
      WiserMenuItem item) 
  {
    ProviderContent newContent;
    ProviderContent oldContent;
    
    // The base class does the lookup and formatting. In Metric, every literal occurrence of the
    // standard label is replaced, and HTML without that label passes through unchanged.
    oldContent = super.getContent(context, mediator, substance, item);
    
    // Replace the feet worded text with a meters equivalent.
    if (mediator.getSettings(context).getUnitSystem() == UnitSystem.Metric)
      newContent = new SimpleContent(oldContent.getHtml().replace(context.getString(R.string.Sub_ProtDist_Bio_IsolationRadiusLabel_Standard), 
          context.getString(R.string.Sub_ProtDist_Bio_IsolationRadiusLabel_Metric)));
    else
      newContent = oldContent;
    
    return newContent;
  }
}
