/*
 * Turns bibliography records into HTML citation text and wraps one or more citations in a
 * collapsible footnote block. formatBiblio builds a citation whose layout depends on the record's
 * resource type, using FormatAuthors for author lists. appendBiblio takes a citation the caller
 * has already formatted, while appendBiblios formats each record itself. Both append helpers write
 * the same sequence into a private body buffer: a dropdown button with a label, a div holding the
 * citation whose class ends with the footnote number, and then event markup for that number. All
 * punctuation and markup templates come from string resources, so every method needs a Context.
 */
package gov.nih.nlm.wiser.logic.formatters;

import android.content.Context;
import android.content.res.Resources;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Biblio;
import gov.nih.nlm.wiser.dataAccess.data.BiblioAuthor;

import java.text.SimpleDateFormat;
import java.util.List;

public class BiblioFormatter
{
    /**
     * Style passed to HtmlFormatter.createExternalLink for every URL link in a citation.
     */
    private static final String BIBLIO_URL_STYLE = "biblio-url"; 
    /**
     * Threshold at which appendBiblios labels its button with a record count instead of the
     * records' titles.
     */
    private static final int    MINIMUM_NUMBER_TO_COLLAPSE_BIBLIOS = 3;
    /**
     * CSS class of the div that separates a disclaimer from the citation text after it.
     */
    private static final String ELEMENT_BIBLIO_SEP_CLASS = "elementBiblioSeperator";

    /**
     * Builds one citation: the disclaimer first when present, then fields chosen by resource type.
     * DisclaimerOnly records and any type without a case produce only the disclaimer. A null
     * record yields "", but the context is used before that check, so it must be non-null.
     */
    public static String formatBiblio(Context context, Biblio biblio)
    {
        StringBuilder stringBuilder = new StringBuilder();
        Resources res = context.getResources();

        if(biblio == null)
            return stringBuilder.toString();

        if (biblio.getDisclaimer() != null)
        {
            stringBuilder.append(biblio.getDisclaimer());
            // The separator goes in only when citation text can follow the disclaimer, because a
            // DisclaimerOnly record adds nothing after it.
            if (biblio.getResourceType() != Biblio.BiblioType.DisclaimerOnly)
            {
                HtmlFormatter.appendDiv(context, stringBuilder, res.getString(R.string.Biblio_DisclaimerSep), ELEMENT_BIBLIO_SEP_CLASS);
            }
        }
        
        
        switch (biblio.getResourceType())
        {
            case DisclaimerOnly:
                //Do Nothing.  Disclaimer already added.
                break;
    
            case Html:
                // Each Html field is appended only when present, together with its own suffix
                // resource, so a missing field adds neither text nor punctuation.
                if (biblio.getAuthors() != null && biblio.getAuthors().size() > 0)
                {
                    stringBuilder.append(FormatAuthors(context, biblio.getAuthors()));
                    stringBuilder.append(res.getString(R.string.Biblio_AuthorSuffix));
                }
    
                if (biblio.getTitle() != null)
                    stringBuilder.append(res.getString(R.string.Biblio_TitleFormat, biblio.getTitle()));
    
    
                if (biblio.getPublishYear() != null)
                {
                    stringBuilder.append(biblio.getPublishYear());
                    stringBuilder.append(res.getString(R.string.Biblio_HtmlPublishYearSuffix));
                }
    
                if (biblio.getPublisherName() != null)
                {
                    stringBuilder.append(biblio.getPublisherName());
                    stringBuilder.append(res.getString(R.string.Biblio_PublisherSuffix));
                }
    
                if (biblio.getDateLastAccessed() != null)
                {
                    // The pattern comes from a resource, so the date layout follows the string
                    // resources, formatted in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.Biblio_DatePattern));
                    stringBuilder.append(sdf.format(biblio.getDateLastAccessed()));
                }
    
                // Html records always end with the URL link, which shows the URL itself as the
                // link text.
                stringBuilder.append(" " + res.getString(R.string.Biblio_UrlFormat, HtmlFormatter.createExternalLink(context, biblio.getUrl(), BIBLIO_URL_STYLE, biblio.getUrl())));
                break;
    
            case Hsdb:
                if (biblio.getPreFormattedText() != null)
                {
                    // "$0" is passed as both target and text, so in replaceAll it becomes a
                    // back-reference to the whole match, and each URL found in the text becomes a
                    // link to itself inside the UrlFormat wrapper. Any other '$' or '\' in this
                    // template would also be read as replacement syntax.
                    String linkFormat = res.getString(R.string.Biblio_UrlFormat, HtmlFormatter.createExternalLink(context, "$0", BIBLIO_URL_STYLE, "$0"));
                    // The match covers http, https, ftp and file URLs, and its final character
                    // cannot be '.', ',', ';', ':', '!' or '?', so sentence punctuation after a
                    // URL stays outside the link.
                    String linkHtml = biblio.getPreFormattedText().replaceAll(
                                        "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]\\b", 
                                        linkFormat);

                    stringBuilder.append(linkHtml);
                }
    
                // The punctuation checks below look at the trimmed raw text, not at the HTML with
                // links added.
                String biblioText = (biblio.getPreFormattedText() != null) ? biblio.getPreFormattedText().trim() : "";
                boolean pagesAppended = biblio.getPreFormattedText() != null && biblio.getPages() != null;
                if (pagesAppended)
                {
                    stringBuilder.append(" ");
                    // Inserting at length-1 places the period before the space that was just
                    // appended. For example, "Toxicology" with pages "12-14" becomes "Toxicology.
                    // 12-14.".
                    if (!biblioText.endsWith(".") && !biblioText.endsWith(":"))
                        stringBuilder.insert(stringBuilder.length() - 1, ".");
    
                    stringBuilder.append(biblio.getPages() + ".");
    
                }
                    
                if (biblio.getUrl() != null)
                {
                    // When pages were appended, the builder already ends in "pages.", so a period
                    // is added here only in the other case.
                    if (!pagesAppended && !biblioText.endsWith(".") && !biblioText.endsWith(":"))
                        stringBuilder.append(".");
                    
                    stringBuilder.append(" " + res.getString(R.string.Biblio_UrlFormat, HtmlFormatter.createExternalLink(context, biblio.getUrl(), BIBLIO_URL_STYLE, biblio.getUrl())));
                }
                
                // This covers the whole builder, disclaimer included, so the Hsdb result always
                // ends in '.', even when the last thing written is link markup.
                if (stringBuilder.length() > 0)
                {
                    char lastChar = stringBuilder.charAt(stringBuilder.length() - 1);
                    if (lastChar != '.')
                        stringBuilder.append(".");
                }
                break;
                
            case Misc:
                if (biblio.getAuthors() != null && biblio.getAuthors().size() > 0)
                {
                    stringBuilder.append(FormatAuthors(context, biblio.getAuthors()));
                    stringBuilder.append(res.getString(R.string.Biblio_AuthorSuffix));
                }
    
                if (biblio.getTitle() != null)
                    stringBuilder.append(res.getString(R.string.Biblio_TitleFormat, biblio.getTitle()));
    
    
                if (biblio.getEdition() != null && biblio.getEdition().length() > 0)
                {
                    stringBuilder.append(biblio.getEdition());
                    stringBuilder.append(res.getString(R.string.Biblio_EditionSuffix));
                }
                
                // Location, name and year are joined with separators only between the parts that
                // are present. With location L, name N and year Y the result is L +
                // PublisherLocSep + N + PublishYearSep + Y + PublisherSuffix, and with only Y it
                // is Y + PublisherSuffix.
                if (biblio.getPublisherName() != null || biblio.getPublisherLoc() != null || biblio.getPublishYear() != null)
                {
                    if(biblio.getPublisherLoc() != null)
                        stringBuilder.append(biblio.getPublisherLoc());
        
                    if (biblio.getPublisherName() != null && biblio.getPublisherLoc() != null)
                        stringBuilder.append(res.getString(R.string.Biblio_PublisherLocSep));
        
                    if (biblio.getPublisherName() != null)
                        stringBuilder.append(biblio.getPublisherName());
        
                    if ( (biblio.getPublisherName() != null || biblio.getPublisherLoc() != null) && biblio.getPublishYear() != null)
                        stringBuilder.append(res.getString(R.string.Biblio_PublishYearSep));
        
                    if (biblio.getPublishYear() != null && biblio.getPublishYear().length() > 0)
                    {
                        stringBuilder.append(biblio.getPublishYear());
                    }
                    
                    stringBuilder.append(res.getString(R.string.Biblio_PublisherSuffix));
                }
                break;
                
            default:
                break;
        }
  
        return stringBuilder.toString();
        
    }

    /**
     * Writes the first author last-name-first and all others in first-middle-last order. Returns
     * "" for a null or empty list. For authors A, B and C the result is A + AuthorSep + B +
     * AuthorSep + LastAuthorSep + C. For two authors it is A + AuthorSep + LastAuthorSep + B, so
     * the last author always gets both separators.
     */
    public static String FormatAuthors(Context context, List<BiblioAuthor> authors)
    {
        if(authors == null || authors.size() == 0)
            return "";
        
        StringBuilder stringBuilder = new StringBuilder();
        Resources res = context.getResources();

        // i is the 1-based position of the current author, and it is compared with the list size
        // to find the first and last authors.
        int i = 0;
        for (BiblioAuthor author : authors)
        {
            i++;

            if (authors.size() > 1)
            {
                // Append the regular separator before all but the first author,
                // and the last author separator before the last one.

                if (i > 1)
                    stringBuilder.append(res.getString(R.string.Biblio_AuthorSep));

                if (i == authors.size())
                    stringBuilder.append(res.getString(R.string.Biblio_LastAuthorSep));
            }
            
            // Each name separator is written with the part that follows it, so a missing first or
            // middle name also drops its separator.
            if (i == 1)
            {
                if (author.getLast() != null)
                    stringBuilder.append(author.getLast());

                if (author.getFirst() != null)
                {
                    stringBuilder.append(res.getString(R.string.Biblio_LastFirstSep));
                    stringBuilder.append(author.getFirst());
                }

                if (author.getMiddle() != null)
                {
                    stringBuilder.append(res.getString(R.string.Biblio_NameSep));
                    stringBuilder.append(author.getMiddle());
                }
            }

            else
            {
                // The same rule applies here: NameSep is written only together with a middle or
                // last name that is present.
                if (author.getFirst() != null)
                    stringBuilder.append(author.getFirst());

                if (author.getMiddle() != null)
                {
                    stringBuilder.append(res.getString(R.string.Biblio_NameSep));
                    stringBuilder.append(author.getMiddle());
                }

                if (author.getLast() != null)
                {
                    stringBuilder.append(res.getString(R.string.Biblio_NameSep));
                    stringBuilder.append(author.getLast());
                }
            }            
        }
        
        return stringBuilder.toString();
    }

    /**
     * A null css gives an empty class. The newlines on both sides keep each div on its own line in
     * the generated HTML.
     */
    private static void appendBiblioDiv(Context context, StringBuilder stringBuilder, String content, String css)
    {
        stringBuilder.append("\n" + context.getResources().getString(R.string.Html_BiblioDiv, (css == null) ? "" : css, content) + "\n");
    }
    
    /**
     * The label is the visible text of the button that opens the footnote's citation div.
     */
    private static void appendBibliographyDropdownButton(Context context, StringBuilder stringBuilder, String shortenBibData)
    {
        stringBuilder.append(context.getResources().getString(R.string.Html_BiblioButtonDiv, shortenBibData));
    }
    
    /**
     * footNoteNumber must equal the suffix on the matching div's class so that the event markup
     * and the div belong to the same footnote.
     */
    private static void appendBibliographyEvent(Context context, StringBuilder stringBuilder, int footNoteNumber)
    {
        stringBuilder.append(context.getResources().getString(R.string.Html_CreateButtonEvent, footNoteNumber));
    }
    
    /**
     * The citation is inserted as given; the record is used only for its label, which is the short
     * title when present and the full title otherwise. When inline is false, the block is wrapped
     * in a section div; when inline is true, it is appended bare so the caller's surrounding
     * markup holds it.
     */
    public static void appendBiblio(Context context, StringBuilder stringBuilder, Biblio biblio, String citation, int footnodeNumber, boolean inline)
    {
        StringBuilder body = new StringBuilder();
        String dataDisplay =  (biblio.getShortTitle() != null) ? biblio.getShortTitle(): biblio.getTitle(); 
        appendBibliographyDropdownButton(context, body, dataDisplay);
        // The same footnodeNumber is both the class suffix here and the argument to the event
        // markup, so the two must stay equal.
        appendBiblioDiv(context, body, citation, context.getResources().getString(R.string.ElementBiblioClass) + footnodeNumber);
        appendBibliographyEvent(context, body, footnodeNumber);
        
        if(!inline)
            HtmlFormatter.appendDiv(context, stringBuilder, body.toString(), context.getResources().getString(R.string.ElementSectionClass));
        else
            stringBuilder.append(body);
    }
    
    /**
     * Like appendBiblio, but it formats every record with formatBiblio and chooses the button
     * label from the whole list.
     */
    public static void appendBiblios(Context context, StringBuilder stringBuilder, List<Biblio> biblios, int footnodeNumber, boolean inline)
    {
        StringBuilder body = new StringBuilder();
        StringBuilder title = new StringBuilder();
        
        // For example, with 4 records the label is Html_MultipleBibliosShortened filled in with 4,
        // and no titles are shown.
        if(biblios.size() >= MINIMUM_NUMBER_TO_COLLAPSE_BIBLIOS)
        {
            title.append(String.format(context.getResources().getString(R.string.Html_MultipleBibliosShortened), biblios.size()));            
        }
        else
        {
            // Below the threshold there are at most two records. previousMetaData is set only
            // once, so a second label is compared with the first: labels A and A give "A", and A
            // and B give "A, B".
            String previousMetaData=null;
            for(Biblio biblio : biblios)
            {                
                String currentMetaData = biblio.getShortTitle() != null ? biblio.getShortTitle(): biblio.getTitle();
                
                if(previousMetaData == null)
                {
                    title.append(currentMetaData);
                    previousMetaData = currentMetaData;
                }
                else if(!currentMetaData.equals(previousMetaData))
                    title.append("" +", " + currentMetaData);
            }
        }
        
        appendBibliographyDropdownButton(context, body, title.toString());
        
        StringBuilder content = new StringBuilder();
        // A single record is shown as plain text with a two-space lead. Any other count, including
        // zero, produces an ordered list with one item per record.
        if(biblios.size() == 1)
        {
            content.append("  " +  formatBiblio(context, biblios.get(0)));
        }
        else
        {
            content.append(context.getResources().getString(R.string.Html_OrderedListOpen));
            
            for(Biblio biblio : biblios)
                content.append(String.format(context.getResources().getString(R.string.Html_ListItem), formatBiblio(context, biblio)));

            content.append(context.getResources().getString(R.string.Html_OrderedListClose));
        }
        
        appendBiblioDiv(context, body, content.toString(), context.getResources().getString(R.string.ElementBiblioClass) +  footnodeNumber);
        appendBibliographyEvent(context, body, footnodeNumber);
        
        if(!inline)
            HtmlFormatter.appendDiv(context, stringBuilder, body.toString(), context.getResources().getString(R.string.ElementSectionClass));
        else
            stringBuilder.append(body);
    }
}
