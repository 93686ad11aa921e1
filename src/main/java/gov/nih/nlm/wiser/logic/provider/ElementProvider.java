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
   * Returns the content for one menu item.
   */
  public ProviderContent getContent(Context context, UniversalMediator mediator, 
                                    Substance substance, WiserMenuItem menuItem);

}
