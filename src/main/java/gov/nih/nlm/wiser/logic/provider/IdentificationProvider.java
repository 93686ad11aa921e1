/*
 * Builds the identification page for a substance as one HTML string. It holds the name, the CAS
 * number, shipping name entries and STCC entries, then every search index value recorded for it,
 * grouped under separators and subject headers. The shipping and STCC element categories are
 * looked up by abbreviation on each call before their element data is read. A data access failure
 * stops the build and is logged, and the text gathered so far is returned.
 */
package gov.nih.nlm.wiser.logic.provider;

import android.content.Context;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalMediator;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.dao.ElementDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SearchDAO;
import gov.nih.nlm.wiser.dataAccess.data.Element;
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;
import gov.nih.nlm.wiser.dataAccess.data.SearchIndex;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;

import java.util.List;

/**
 * Provide the general substance identification information.
 * 
 */
public class IdentificationProvider implements ElementProvider
{
  /**
   * Overwritten on every getContent call; these fields hold only the latest lookup.
   */
  private ElementCategory mShippingCategory;
  private ElementCategory mStccCategory;

  public IdentificationProvider()
  {
    mElementDao = new ElementDAO();
  }

  @Override
  public ProviderContent getContent(Context context, UniversalMediator mediator,
                                    Substance substance, WiserMenuItem menuItem)
  {
    StringBuilder elementData;

    // Initialize the element.
    elementData = new StringBuilder();

    elementData.append(context.getResources().
                       getString(R.string.SubId_SubstanceName, substance.getName()));

    String casNumber;

    casNumber = substance.getCasNumber();
    // The CAS line is skipped when the number is null, empty or contains the text "No CAS".
    if (casNumber != null && casNumber.length() != 0 &&
        ! casNumber.contains("No CAS")) {
      // Add the cas number.
      elementData.append(context.getResources().
                         getString(R.string.SubId_Cas,
                         casNumber));
    }

    try {

      mShippingCategory = ElementCategoryDAO.getInstance().
                          findElementCategory("SHPN");
      mStccCategory = ElementCategoryDAO.getInstance().
                      findElementCategory("STCC");

      // Add all of the Unna identifiers.
      List<Element> allElements;

      allElements = mElementDao.findElementData(substance.getSubstanceId(),
                                                mShippingCategory.
                                                getElementCategoryId());

      // The Unna heading, formatted with the substance name, appears only when at least one
      // shipping name element exists.
      if (allElements.size() > 0) {
        elementData.append(context.getResources().
                           getString(R.string.SubId_Unna, substance.getName()));

        for (Element curItem : allElements) {
          // Add the data to the text.
          String[] allItems = curItem.getWiserData().split(UN_DELIM);

          // Each element's data is split on "<p>", and empty pieces or pieces containing "IMO" are
          // dropped. For example, "<p>A<p>B IMO" splits into "", "A" and "B IMO", and only "A" is
          // written.
          for (String curInfo : allItems) {
            // Skip empty entries and IMO entries.
            if (curInfo.length() > 0 &&
                curInfo.indexOf(UN_IMO_IDENTIFIER) == -1) {
              elementData.append(context.getResources().
                                 getString(R.string.SubId_DataLine, curInfo));
            }
          }
        }
      }

      allElements = mElementDao.findElementData(substance.getSubstanceId(),
                                                mStccCategory.
                                                getElementCategoryId());

      // The STCC heading appears only when STCC elements exist.
      if (allElements.size() > 0) {
        elementData.append(context.getResources().
                           getString(R.string.SubId_Stcc));

        // replaceAll reads SubId_Para as a regular expression, and "$" or "\" in SubId_ParaReplace
        // carry replacement meaning.
        for (Element curItem : allElements) {
          // Add the data to the text.
          elementData.append(context.getResources().
                             getString(R.string.SubId_DataLine, curItem.
                             getWiserData().
                             replaceAll(context.getResources().
                                        getString(R.string.SubId_Para),
                                        context.getResources().
                                        getString(R.string.SubId_ParaReplace))));
        }
      }

      // Add all of the search index information.
      SearchDAO searchDao;
      List<SearchIndex> searchIndexes;
      SearchSubject.SubjectType lastType;
      String lastValue;

      // These starting values force a separator and a subject header on the first index, unless
      // its type is SEARCHTYPE_NONE or its subject value is empty.
      lastType = SearchSubject.SubjectType.SEARCHTYPE_NONE;
      lastValue = "";

      searchDao = new SearchDAO();
      searchIndexes = searchDao.
                      findSearchValuesForSubstance(substance.getSubstanceId());

      // Each index is compared only with the one before it, so the order from
      // findSearchValuesForSubstance decides grouping. A type or subject that returns later gets a
      // new separator or header, and an index without a value name prints the not-applicable text.
      for (SearchIndex index : searchIndexes) {
        // Print a separator on search type changes.
        if (index.getSearchSubject().getType() != lastType) {
          lastType = index.getSearchSubject().getType();
          elementData.append(context.getResources().
                             getString(R.string.SubId_Separator));
        }

        // Add search type headers.
        if (!index.
            getSearchSubject().
            getSearchSubjectValue().
            equalsIgnoreCase(lastValue)) {
          // Subject values are compared ignoring case, so "Foo" after "foo" adds no new header.
          lastValue = index.getSearchSubject().getSearchSubjectValue();
          elementData.append(context.getResources().
                             getString(R.string.SubId_IndexFormat, lastValue));
        }

        // Add the search values.
        if (index.getSearchValue().getSearchValueName() != null)
          elementData.append(context.getResources().
                             getString(R.string.SubId_DataLine,
                             index.getSearchValue().getSearchValueName()));
        else
          // Signal there is no search value.
          elementData.append(context.getResources().
                             getString(R.string.SubId_DataLine,
                             context.getResources().
                             getString(R.string.SubId_IndexNotApp)));
      }
    }
    catch (DataAccessException dae) {
      Log.e(this.getClass().getName(), "Couldn't get element content\n", dae);
    }

    return new SimpleContent(elementData.toString());
  }

  private ElementDAO mElementDao;
  /**
   * Passed to split as a regular expression; it has no special characters, so it matches
   * literally.
   */
  public static final String UN_DELIM = "<p>";
  public static final String UN_IMO_IDENTIFIER = "IMO";
}
