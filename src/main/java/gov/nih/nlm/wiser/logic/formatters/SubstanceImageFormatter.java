package gov.nih.nlm.wiser.logic.formatters;

import android.content.Context;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceImage;

/** The means used to format the contents of a substance's image.
 * 
 */
public class SubstanceImageFormatter
{
  /** Format the external image to allow for appropriate viewing.
   * 
   * @param context the context used to get the text.
   * @param image the image data to use to construct the HTML.
   * 
   * @return the formatted HTML describing the image.
   */
  static public String formatFullImageDetails(Context context,  
                                              SubstanceImage image)
  {
    StringBuilder htmlDescription;
    
    htmlDescription = new StringBuilder();
    // The script reference goes ahead of the description and bibliography markup appended below.
    htmlDescription.append("<script src=\"expandBibliographies.js\"></script>");
    HtmlFormatter.appendDiv(context, htmlDescription, image.getDescription(), 
        CSS_FULL_DESC);
    // The image has a single bibliography, formatted and appended after the description. It is
    // numbered from 1.
    BiblioFormatter.appendBiblio(context, htmlDescription, 
        image.getBibliography(), BiblioFormatter.formatBiblio(context, image.
        getBibliography()), 1, false);
    
    return htmlDescription.toString();
  }
  
  private static final String CSS_FULL_DESC = "subImgFullDesc";
}
