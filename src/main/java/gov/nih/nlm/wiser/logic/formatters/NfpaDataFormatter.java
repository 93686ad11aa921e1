/*
 * Turns a list of NFPA hazard records into one HTML string built from string resources. Each
 * record yields a ratings table (flammability, health, instability, special), followed by
 * description paragraphs for the hazards it has. When the list holds more than one record, a table
 * of contents of links comes first. Each record then opens with a matching anchor and closes with
 * a link back to the top. Both passes derive the anchor names the same way, so the links resolve.
 */
package gov.nih.nlm.wiser.logic.formatters;

import android.content.Context;
import android.content.res.Resources;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.dataAccess.data.NfpaInfo;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;
import java.util.Locale;

/** The means used to set the text describing the Fire Hazard data.
 * 
 */
public class NfpaDataFormatter
{
  /** Return a list of NfpaInfo objects formatted Html.
   * 
   * @param context the context used to get the resources.
   * @param nfpaInfo the data to format.
   * 
   * @return an HTML document.
   */
  public static String formatNfpaInfo(Context context, 
                                      List<NfpaInfo> nfpaInfo)
  {
    Resources resources;
    StringBuilder html;
    boolean allowNavigation;
    
    resources = context.getResources();
    
    html = new StringBuilder();

    // Navigation is added only for two or more records. An empty list returns an empty string, and
    // a single record gets just its table and descriptions.
    allowNavigation = (nfpaInfo.size() > 1);
    
    if (allowNavigation) {
      html.append(resources.getString(R.string.Nfpa_TopAnchor));
      
      // Add the table of contents.
      for (NfpaInfo curInfo : nfpaInfo) {
        // Add a navigation link for each entry.
        if (curInfo.getQualifyingDescription() != null) {
          // The anchor name is the qualifying description with every space removed, and the link
          // text is the description as it is; for example "A b c" links to anchor "Abc".
          html.append(resources.getString(R.string.Nfpa_NavLink, 
                     curInfo.getQualifyingDescription().
                     replaceAll(" ", ""),
                     curInfo.getQualifyingDescription()));   
        } 
        else {
          // Without a qualifying description, the substance is fetched by id and its name is used
          // for both the anchor name and the link text.
          Substance sub;
          sub = Substance.retrieve(curInfo.getSubstanceId());
          html.append(resources.getString(R.string.Nfpa_NavLink, 
                     sub.getName(),
                     sub.getName()));        
        }
      }
    }
    
    for (NfpaInfo curInfo : nfpaInfo) {
      if (allowNavigation) {
        // Add the destination tag to the header.
        if (curInfo.getQualifyingDescription() != null) {
          // Must derive the name exactly as the table of contents did, or that entry's link will
          // not reach this anchor.
          html.append(resources.getString(R.string.Nfpa_NavAnchor, 
                     curInfo.getQualifyingDescription().
                     replaceAll(" ", ""),
                     curInfo.getQualifyingDescription()));              
        }
        else {
          Substance sub;
          sub = Substance.retrieve(curInfo.getSubstanceId());
          html.append(resources.getString(R.string.Nfpa_NavAnchor, 
                     sub.getName(),
                     sub.getName()));        
        }
      }  
      
      int specialValue;
      
      // Build the special hazard description.
      if (curInfo.getSpecialHazard() != null)
        specialValue = curInfo.getSpecialHazard().getValue();
      else
        specialValue = 0;
      // The special value selects a string resource by name: value 3 gives "Nfpa.SpecialAlt.3". A
      // missing special hazard uses 0 here rather than -1. Locale.US keeps the formatted digits
      // ASCII.
      String stringName = String.format(Locale.US, SPECIAL_ALT_KEY, specialValue);
      int resourceId = resources.getIdentifier(stringName, 
                                               STRING_DEF_TYPE, 
                                               context.getPackageName());
      String specialAltValue;
      // getIdentifier returns 0 when no string resource has that name, and the alt text is then
      // left empty.
      if (resourceId != 0)
        specialAltValue = resources.getString(resourceId);
      else
        specialAltValue = EMPTY_STR;     
      
      // Construct the table values.
      int flammability, health, instability, special;
      // Any absent rating is written into the table as MISSING_HAZARD_VALUE (-1).
      flammability = curInfo.getFlammabilityHazard() != null ? 
          curInfo.getFlammabilityHazard().getValue() : MISSING_HAZARD_VALUE;
      health = curInfo.getHealthHazard() != null ?
          curInfo.getHealthHazard().getValue() : MISSING_HAZARD_VALUE;
      instability = curInfo.getInstabilityHazard() != null ?
          curInfo.getInstabilityHazard().getValue() : MISSING_HAZARD_VALUE;
      special = curInfo.getSpecialHazard() != null ?
          curInfo.getSpecialHazard().getValue() : MISSING_HAZARD_VALUE;      
      
      html.append(resources.getString(R.string.Nfpa_TableFormat, 
                                      flammability, 
                                      health,
                                      instability,
                                      special,
                                      specialAltValue));
        
      // Descriptions follow health, flammability, instability order, unlike the table's
      // flammability-first order. Null hazards add nothing.
      appendHazard(resources, html, curInfo.getHealthHazard());
      appendHazard(resources, html, curInfo.getFlammabilityHazard());
      appendHazard(resources, html, curInfo.getInstabilityHazard());
      
      // Add the special hazard. It has a slightly different format.
      NfpaHazard specialHazard = curInfo.getSpecialHazard();
      // The special hazard line omits the numeric value that appendHazard includes for the other
      // three.
      if (specialHazard != null) {
        html.append(resources.getString(R.string.Nfpa_SpecialHazardDesc,
                   specialHazard.getName(), specialHazard.getLabel(),
                   specialHazard.getDescription()));
      }      
      
      if (allowNavigation) {
        // Each record ends with a link back to the top anchor added before the table of contents.
        html.append(resources.getString(R.string.Nfpa_TopLink));
      }
    }
    
    return html.toString();
  }
  
  /**
   * Appends one hazard's name, value, label and description through Nfpa_HazardDesc, or nothing
   * when the hazard is null.
   */
  private static void appendHazard(Resources resources, 
                                   StringBuilder html, 
                                   NfpaHazard hazard)
  {
    if (hazard != null) {
      html.append(resources.getString(R.string.Nfpa_HazardDesc, 
                  hazard.getName(), hazard.getValue(), hazard.getLabel(),
                  hazard.getDescription()));
    }
  }
  
  /**
   * Name pattern for the special-hazard alt text resources; %d is filled with the special hazard
   * value.
   */
  private static final String SPECIAL_ALT_KEY = "Nfpa.SpecialAlt.%d";
  private static final String STRING_DEF_TYPE = "string";
  private static final String EMPTY_STR = "";
  private static final String SPACE = " ";
  /**
   * Placed in the ratings table for each hazard a record does not have.
   */
  private static final int MISSING_HAZARD_VALUE = -1;
}
