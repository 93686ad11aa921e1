/*
 * Supplies the preliminary protective distances page. It passes the context, mediator and
 * substance to a ProtectiveDistanceFormatter and wraps the returned HTML as SimpleContent.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;

import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.ProtectiveDistanceFormatter;

/**
 * Provides the Preliminary Protective Distances element.
 */
public class ProtectiveDistanceProvider implements ElementProvider
{
  
  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator,
      Substance substance, WiserMenuItem menuItem)
  {
    String html;
    
    html = mFormatter.formatSubstance(context, mediator, substance);
    
    return new SimpleContent(html);
  }
  
  /**
   * The formatter is created once per provider and reused by every getContent call.
   */
  public ProtectiveDistanceProvider()
  {
    mFormatter = new ProtectiveDistanceFormatter();
  }

  private ProtectiveDistanceFormatter mFormatter;
  
}
