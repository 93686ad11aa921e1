/*
 * Supplies a menu item's HTML from the ERG guide pages linked to the substance. A
 * GuidePageDataFormatter, created once per provider by the constructor, formats them for
 * in-browser display.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.GuidePageDataFormatter;

/**
 * Provide the guide page item information.
 */
public class DotErgProvider implements ElementProvider
{
  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, Substance substance, 
                                    WiserMenuItem menuItem)
  {
    // The formatter receives the guide pages found by substance id together with the substance's
    // hasTiipadData flag.
    String html;
    
    // Construct the all of the data.
    html = mGuideFormatter.formatAllGuidePageInBrowser(context, 
                  ErgGuidePage.Companion.findBySubstance(substance.getSubstanceId()),
                  substance.hasTiipadData());
    
    return new SimpleContent(html);
  }
  
  private GuidePageDataFormatter mGuideFormatter;

  public DotErgProvider()
  {
    mGuideFormatter = new GuidePageDataFormatter();
  }
}
