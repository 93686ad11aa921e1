/*
 * Builds the HTML for a menu item backed by plain element data. Each element stored for the
 * substance under the item's element category becomes a content div, followed by a section div of
 * its bibliographies when it has any. The static addHeader composes a page header from the
 * substance name, an identifier line, an optional CAS number and the menu item's name. Each
 * provider creates one ElementDAO and reuses it across calls.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.dao.ElementDAO;
import gov.nih.nlm.wiser.dataAccess.data.Element;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.logic.formatters.BiblioFormatter;

import java.util.List;

/** Provide the given element.  That is, provide data associated to the item.
 * 
 *
 */
public class DefaultElementProvider implements ElementProvider
{

  /**
   * Creates the DAO shared by every getContent call on this instance.
   */
  public DefaultElementProvider()
  {
    super();
    mElementDao = new ElementDAO();
  }

  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator, 
                                    Substance substance, WiserMenuItem item)
  {
    StringBuilder formattedData;
    List<Element> allElements;
    int biliographyIndex;
    
    formattedData = new StringBuilder();
    // The bibliography index starts at 1 and grows by one per element that has bibliographies, not
    // per bibliography. The second element with bibliographies is therefore passed 2.
    biliographyIndex = 1;
    try {
      // Get the elements of the substance for the item's category.
      allElements = mElementDao.findElementData(substance.getSubstanceId(), 
          item.getElementCatId());
      
      // Process each element.
      while (allElements.size() > 0) {
        Element curElement;        

        // The loop always takes the head of the list and removes it afterwards, so the DAO's list
        // is emptied. That removal is what ends the loop.
        curElement = allElements.get(0);
        
        // Add the data to the text.
        HtmlFormatter.appendDiv(context, formattedData, curElement.getWiserData(), 
            ELEMENT_CONTENT_CLASS);
        
        // Add the bibliography information.
        StringBuilder bibData;
        
        bibData = new StringBuilder();
        
        // Elements without bibliographies add only their content div and leave the index
        // unchanged.
        if (curElement.getBibliographies().size() > 0) {
          BiblioFormatter.appendBiblios(context, bibData, curElement.getBibliographies(), 
              biliographyIndex, true);
          ++biliographyIndex;

          HtmlFormatter.appendDiv(context, formattedData, 
              bibData.toString(), ELEMENT_SECTION_CLASS);
        }
        
        // Move to the next element.
        allElements.remove(curElement);
      }
    }
    catch (DataAccessException dae) {
      // On a data access failure the error is logged, and whatever HTML was built before it is
      // returned; that is empty if the lookup itself failed.
      Log.e(this.getClass().getName(), "Cannot get data", dae);
    }
    
    return new SimpleContent(formattedData.toString());
  }
  

  /**
   * Creates and adds the standard header to the provided string builder.
   * 
   * @param result the content to add the header to.
   */
  public static void addHeader(Context context, StringBuilder result, 
      Substance substance, WiserMenuItem menuItem)
  {
    // Result layout is a header div wrapping, in order, the substance name div, an identifier
    // header div and the menu item name div. The switch and CAS block below fill the identifier
    // header.
    Resources res;
    StringBuilder subHeader;
    
    res = context.getResources();
    subHeader = new StringBuilder();
    
    HtmlFormatter.appendDiv(context, subHeader, substance.getName(), 
        SUB_HEADER_CLASS);
    
    StringBuilder identHeader;
    StringBuilder ihContents;
    
    identHeader = new StringBuilder();
    ihContents = new StringBuilder();
    
    // Build the identifier header when necessary.
    switch (substance.getIdentifierType()) {
      // unna and stcc identifiers each add a label span followed by the identifier span; types
      // outside the three cases add nothing.
      case unna:
        HtmlFormatter.appendSpan(context, ihContents, 
            res.getString(R.string.Sub_UnnaLabel),
            IDENT_LABEL_CLASS);
        HtmlFormatter.appendSpan(context, ihContents, substance.getIdentifier(),
            IDENT_VALUE_CLASS);
        break;
      case stcc:
        HtmlFormatter.appendSpan(context, ihContents, 
            res.getString(R.string.Sub_StccLabel),
            IDENT_LABEL_CLASS);
        HtmlFormatter.appendSpan(context, ihContents, substance.getIdentifier(),
            IDENT_VALUE_CLASS);
        break;
      // An alias becomes one value span built from the formatted label. It appears only when it
      // differs from the substance name, compared case-sensitively.
      case alias:
        // Don't show the alias when it is the same as the name.
        if (!substance.getIdentifier().equals(substance.getName())) {
          HtmlFormatter.appendSpan(context, ihContents, 
              res.getString(R.string.Sub_AliasLabel, substance.getIdentifier()),
              IDENT_VALUE_CLASS);
        }
        break;
      default:
        break;
    }    
    
    // The identifier div is added only when the switch produced spans.
    if (ihContents.length() > 0)
      HtmlFormatter.appendDiv(context, identHeader, ihContents.toString(), 
          IDENT_CLASS);
    
    // Add the CAS number, if there is one.
    if (substance.getCasNumber() != null &&
        substance.getCasNumber().length() > 0) {
      // A null or empty CAS number adds no line; otherwise it gets its own identifier div after
      // the identifier line.
      StringBuilder casData;
      
      casData = new StringBuilder();

      HtmlFormatter.appendSpan(context, casData, 
                               res.getString(R.string.Sub_CasLabel), 
                               IDENT_LABEL_CLASS);
      HtmlFormatter.appendSpan(context, casData, substance.getCasNumber(), 
                               IDENT_VALUE_CLASS);

      HtmlFormatter.appendDiv(context, identHeader, casData.toString(),
          IDENT_CLASS);
    }
    
    // identHeader is wrapped even when neither an identifier nor a CAS number was added.
    HtmlFormatter.appendDiv(context, subHeader, identHeader.toString(), 
        IDENT_HEADER_CLASS);
    
    HtmlFormatter.appendDiv(context, subHeader, menuItem.getName(), 
        MENU_HEADER_CLASS);
    
    HtmlFormatter.appendDiv(context, result, subHeader.toString(), 
        DATA_FORM_HEADER_CLASS);
  }
  
  private ElementDAO mElementDao;
  
  private static final String DATA_FORM_HEADER_CLASS = "header";
  private static final String SUB_HEADER_CLASS = "substanceHeader";
  private static final String IDENT_HEADER_CLASS = "identifierHeader";
  private static final String IDENT_CLASS = "identifier";
  private static final String IDENT_LABEL_CLASS = "identifierLabel";
  private static final String IDENT_VALUE_CLASS = "identifierValue";
  private static final String MENU_HEADER_CLASS = "menuHeader";
  private static final String ELEMENT_CONTENT_CLASS = "elementContent";
  private static final String ELEMENT_SECTION_CLASS = "elementSection";
}
