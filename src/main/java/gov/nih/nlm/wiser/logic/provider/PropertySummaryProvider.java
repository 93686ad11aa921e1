/*
 * Summarizes a substance's physical properties as HTML, one block per property category that has
 * data. The constructor resolves a fixed list of category abbreviations to categories once.
 * getContent then walks them in that order, writing a header with the category name, one formatted
 * line per element and a row separator.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ElementDAO;
import gov.nih.nlm.wiser.dataAccess.data.Element;
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Provides a summary of various properties for a given substance.
 * 
 */
public class PropertySummaryProvider implements ElementProvider
{
  public PropertySummaryProvider()
  {
    ElementCategoryDAO elementCatDao;
    
    mElementDao = new ElementDAO();
    elementCatDao = new ElementCategoryDAO();
    
    // List order follows PROP_ABBREVIATIONS and sets the order of the output blocks.
    mPropertyCategoryList = new ArrayList<ElementCategory>();
    
    // Fill the list of property categories to use.
    for (String curAbbrev : PROP_ABBREVIATIONS)
      mPropertyCategoryList.add(elementCatDao.
                                findElementCategory(curAbbrev));
  }
  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, Substance substance,
      WiserMenuItem menuItem)
  {
    StringBuilder elementInfo = new StringBuilder();
    List<Element> allElements;
    
    Resources res;
    String header;
    String endOfRow;
    String elementLine;
    String para;
    String paraReplace;
    
    res = context.getResources();
    
    // These format strings are read from resources on every call. The header and data line each
    // take one String.format argument.
    header = res.getString(R.string.PropertySummary_HeaderLine);
    endOfRow = res.getString(R.string.PropertySummary_Separator);
    elementLine = res.getString(R.string.PropertySummary_DataLine);
    para = res.getString(R.string.PropertySummary_Para);
    paraReplace = res.getString(R.string.PropertySummary_ParaReplace);
    
    // Go through all the property categories to build the properties 
    // information.
    try {
      for (ElementCategory curCategory : mPropertyCategoryList) {
        allElements = mElementDao.
        findElementData(substance.getSubstanceId(), 
                        curCategory.getElementCategoryId());

        // Process each property.
        if (allElements.size() > 0) {
          // Build the header for the element.
          elementInfo.append(String.format(header, curCategory.getName()));

          // Categories without elements add nothing, not even a header. Before formatting, every
          // literal occurrence of the para text in an element's data is replaced.
          for (Element curProperty : allElements) {
            elementInfo.append(String.
                               format(elementLine, curProperty.
                                      getWiserData().replace(para, paraReplace)));
          }
          elementInfo.append(endOfRow);
        }
      }
    }
    catch (DataAccessException dae) {
      // A failure stops the walk at that category, and the blocks already built are still
      // returned.
      Log.e(getClass().getName(), "Problem getting the properties of " + substance.getName(), 
            dae);
    }
    
    return new SimpleContent(elementInfo.toString());
  }
  
  private ElementDAO mElementDao;  
  private List<ElementCategory> mPropertyCategoryList;
  /**
   * Twelve category abbreviations, in display order.
   */
  private static final String[] PROP_ABBREVIATIONS = {
    "AUTO",
    "BP",
    "DEN",
    "FLPT",
    "MP",
    "MF",
    "MW",
    "PH",
    "SOL",
    "VAPD",
    "VAP",
    "VISC"
  };
}
