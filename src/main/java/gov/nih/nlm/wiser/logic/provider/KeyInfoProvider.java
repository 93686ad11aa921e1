/*
 * Supplies the Key Information page: the stored key info HTML for the substance, then its
 * bibliography when one exists. Every occurrence of BULLET_CHAR in the result is then replaced by
 * a string resource.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.dao.KeyInfoDAO;
import gov.nih.nlm.wiser.dataAccess.data.KeyInfo;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.BiblioFormatter;

/** Provide the Key Information element contents.
 * 
 */
public class KeyInfoProvider implements ElementProvider
{
  private KeyInfoDAO mKeyInfoDao;
  private static final char BULLET_CHAR = '\uFFFD';
  private String mBulletStr;
  private String mBulletStrReplace;

  public KeyInfoProvider()
  {
    // Only the DAO and the search string can be set here; the replacement needs a Context, which
    // arrives later in getContent.
    mKeyInfoDao = new KeyInfoDAO();
    
    // Convert the bullet character to a string representation.
    mBulletStr = String.valueOf(BULLET_CHAR);
  }
  
  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, Substance substance,
      WiserMenuItem menuItem)
  {
    StringBuilder elementData;
    KeyInfo keyInfo;
    
    // Initialize the element.
    elementData = new StringBuilder();
        
    // Loaded from resources on the first call and kept for later calls on this instance.
    if (mBulletStrReplace == null)
      mBulletStrReplace = context.getResources().getString(R.string.KeyInfo_BulletStrReplace);
    
    try {
      keyInfo = mKeyInfoDao.find(substance.getSubstanceId());
      
      // Key Info Template
      elementData.append(keyInfo.getWiserData());
      
      // Add the bibliography.
      if (keyInfo.getBibliography() != null) {
        BiblioFormatter.appendBiblio(context, elementData, keyInfo.getBibliography(),
            BiblioFormatter.formatBiblio(context, keyInfo.getBibliography()),
            1, false);
      }
    }
    catch (DataAccessException dae) {
      Log.e(getClass().getName(), "Cannot get key information.", dae);
    }
    
    // The replacement covers the whole output, bibliography included. After a data access failure
    // it runs on whatever was appended, possibly nothing.
    return new SimpleContent(elementData.toString().replace(mBulletStr, mBulletStrReplace));
  }
}
