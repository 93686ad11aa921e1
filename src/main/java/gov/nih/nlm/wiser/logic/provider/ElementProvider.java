package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

/**
 * Provide the menu item information.
 * 
 */
public interface ElementProvider
{
  /**
   * Returns the content for one menu item. The parameter named hazard is the substance being
   * shown.
   */
  public ProviderContent getContent(Context context, UniversalMediator mediator, 
                                    Substance hazard, WiserMenuItem menuItem);

}
