/*
 * Supplies the AEGL menu item's HTML by handing the substance's retrieveAegl() data to an
 * AeglFormatter and wrapping the result as SimpleContent.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.AeglFormatter;

/**
 * Provide the Aegl details.
 * 
 */
public class AeglProvider implements ElementProvider
{
  @Override
  public ProviderContent getContent(Context context, 
                                    UniversalMediator mediator, 
                                    Substance substance, 
                                    WiserMenuItem menuItem)
  {
    AeglFormatter formatter;
    String data;
    
    // A fresh formatter is created on every call, so no state carries over between calls.
    formatter = new AeglFormatter();
    data = formatter.formatHtml(context, substance.retrieveAegl());
    
    return new SimpleContent(data);
  }
}
