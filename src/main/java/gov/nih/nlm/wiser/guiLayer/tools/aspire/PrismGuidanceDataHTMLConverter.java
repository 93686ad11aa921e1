package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.AspireCriticalAspect;
import gov.nih.nlm.wiser.dataAccess.data.AspireLineItem;
import gov.nih.nlm.wiser.dataAccess.data.AspirePrimaryAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Turns primary actions into HTML pages. The footnote counter belongs to the instance, so one
 * converter numbers footnotes across every page it builds. If the first action has three notes,
 * the second action's first note is 4.
 */
public class PrismGuidanceDataHTMLConverter {
    private int currentFootnote = 1;

    /**
     * Get the guidance data in a formatted html string which will later be
     * presented by the webview. The html starts with the primary action, followed by its
     * critical aspects, its line items and their footnotes.
     *
     * @param primaryActionTitle  The title of the primary action for this set of line items
     * @param primaryActionDescription  Optional text shown below the primary action title
     * @param criticalAspects    The critical aspects which apply to this set of line items
     * @param lineItemsList      the line items retrieved from the data base.
     * @return                   A list holding the formatted HTML string.
     */
    public List<String> formatHTML(Context context, String primaryActionTitle, String primaryActionDescription,
                                   List<AspireCriticalAspect> criticalAspects, List<AspireLineItem> lineItemsList) {
        // This is the html that will be presented in the activity
        StringBuilder prismGuidanceHTML = new StringBuilder();

        prismGuidanceHTML.append(context.getResources().getString(R.string.Aspire_Guidelines_Header));

        prismGuidanceHTML.append(context.getResources().getString(R.string.Aspire_Guidelines_PrimaryActionHeader, primaryActionTitle));

        if(primaryActionDescription != null) {
            prismGuidanceHTML.append(primaryActionDescription);
        }

        // The critical aspects heading appears only when there is at least one aspect.
        if(criticalAspects.size() > 0) {
            prismGuidanceHTML.append(context.getResources().getString(R.string.Aspire_Guidelines_CriticalAspectsHeader));
            StringBuilder criticalAspectHtml = new StringBuilder();
            //Add each critical aspect value with its determined Icon Image Resource name
            for (AspireCriticalAspect criticalAspect : criticalAspects) {
                criticalAspectHtml.append(context.getResources().getString(R.string.Aspire_Guidelines_CriticalAspect, criticalAspect.getIconResourceName(), criticalAspect.getTitle()));
            }
            prismGuidanceHTML.append(criticalAspectHtml);
        }

        // createListOfLineItems fills this builder as a side effect. If it stays empty, no item
        // had notes, and the break and footnote block are left out.
        StringBuilder footnoteHtml = new StringBuilder();
        prismGuidanceHTML.append(createListOfLineItems(context, lineItemsList, footnoteHtml));

        if(footnoteHtml.length() > 0) {
            prismGuidanceHTML.append(context.getResources().getString(R.string.Aspire_Guidelines_BeforeFootnoteBreak));
            prismGuidanceHTML.append(footnoteHtml);
        }

        // Always exactly one element; PrismGuidanceDataAdapter.getGuidanceData reads index 0.
        List<String> retVal = new ArrayList<String>();
        retVal.add(prismGuidanceHTML.toString());
        return retVal;
    }

    /**
     * Returns all line items inside the wrapper string, even when the list is empty. Each note is
     * appended to footnoteHtml, numbered from currentFootnote upward.
     */
    public String createListOfLineItems(Context context, List<AspireLineItem> lineItemsList, StringBuilder footnoteHtml){
        StringBuilder lineItemsHtml = new StringBuilder();

        // Handle each line item
        for (AspireLineItem lineItem : lineItemsList) {
            // Get the notes for the footnote.
            ArrayList<String> notes = lineItem.getNotes();
            // Items without notes keep a single space where the links would go.
            String noteNumberLinks = " ";

            // Handle the footnotes if they exist.
            if (notes != null) {
                noteNumberLinks = " ";
                // Handle each note for this one line item.
                for (int i=0; i < lineItem.getNotes().size(); i++) {
                    // Each note gets one link beside its item and one footnote entry, both with
                    // the same number. The number is passed twice to each format string.
                    String note = lineItem.getNotes().get(i);

                    // Get the note number so we can link the footnote to its number.
                    noteNumberLinks += context.getResources().getString(R.string.Aspire_Guidelines_FootnoteLink, currentFootnote, currentFootnote) + " ";

                    // Get the footnote html
                    footnoteHtml.append(context.getResources().getString(R.string.Aspire_Guidelines_Footnote, currentFootnote, currentFootnote, note));

                    // Increase note number
                    currentFootnote++;
                }
            }

            Resources resources = context.getResources();
            String lineItemBullet = resources.getString(R.string.Aspire_Guidelines_LineItem, lineItem.getLineType(), lineItem.getText(), noteNumberLinks == null? "" : noteNumberLinks);
            lineItemsHtml.append(lineItemBullet);
        }
        // All bullets are wrapped once, after the loop.
        lineItemsHtml = new StringBuilder(context.getResources().getString(R.string.Aspire_Guidelines_LineItemWrapper, lineItemsHtml));

        return lineItemsHtml.toString();
    }

    /**
     * Gets all primary actions from the database and returns a map from each primary action
     * title to its formatted HTML
     * @return a map of primary action titles to a list holding their HTML, in database order
     */
    public LinkedHashMap<String, List<String>> getData(Context context){
        // The LinkedHashMap keeps database order for the list. A repeated title overwrites the
        // earlier HTML but keeps the earlier position.
        LinkedHashMap<String, List<String>> lineItemHTMLMap = new LinkedHashMap<String, List<String>>();
        try {
            List<AspirePrimaryAction> aspirePrimaryActions = AspirePrimaryAction.findPrimaryActions();
            for(AspirePrimaryAction aspirePrimaryAction : aspirePrimaryActions) {
                lineItemHTMLMap.put(aspirePrimaryAction.getTitle(), formatHTML(context,
                        aspirePrimaryAction.getTitle(), aspirePrimaryAction.getKeyMessage(), aspirePrimaryAction.getCriticalAspects(), aspirePrimaryAction.getLineItems()));
            }

        } catch (Exception e) {
            // Any failure is logged and the entries built so far are returned, so the list may be
            // short or empty.
            Log.e("HTMLConverter", "Error", e);
        }
        return lineItemHTMLMap;
    }
}
