/*
 * Supplies the NFPA page. It reads the substance's NFPA records through an NfpaDAO built with the
 * context, then formats them with NfpaDataFormatter.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.dao.NfpaDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.NfpaDataFormatter;

/** Provide the NFPA element information.
 * 
 */
public class NfpaProvider implements ElementProvider
{

  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, Substance substance,
      WiserMenuItem menuItem)
  {
    String html;
    NfpaDAO nfpaDao;
    
    // A new DAO is built on every call, since it needs the caller's context.
    nfpaDao = new NfpaDAO(context);

    try {
      html = NfpaDataFormatter.formatNfpaInfo(context, 
                                              nfpaDao.find(substance.getSubstanceId()));
    }
    catch (DataAccessException dae) {
      Log.e(getClass().getName(), "Cannot get NFPA information.", dae);
      // A failed read is logged and gives empty HTML instead of an error to the caller.
      html = "";
    }
    
    return new SimpleContent(html);
  }
}
