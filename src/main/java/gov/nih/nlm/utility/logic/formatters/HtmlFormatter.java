package gov.nih.nlm.utility.logic.formatters;

import android.content.Context;
import android.net.Uri;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Builds the HTML of the app's web pages: div and span pieces, links, and the whole page around a
 * snippet. Pages are loaded with the base URL file:///android_asset/, so the style sheet named
 * here is an asset.
 */
public class HtmlFormatter
{
    private static final String STYLE_SHEET = "wiser.css";
    private static final String WISER_DATA_LINK = "wiser://dataElement?catId=";

    /** Appends a div with the given class holding the content. */
    public static void appendDiv(Context context, StringBuilder builder, String content, String cssClass)
    {
        builder.append(createDiv(context, content, cssClass));
    }

    public static String createDiv(Context context, String content, String cssClass)
    {
        return "<div class=\"" + cssClass + "\">" + content + "</div>";
    }

    /** Appends a span with the given class holding the content. */
    public static void appendSpan(Context context, StringBuilder builder, String content, String cssClass)
    {
        builder.append("<span class=\"").append(cssClass).append("\">").append(content).append("</span>");
    }

    public static String formatSnippet(Context context, String snippet)
    {
        return formatSnippet(context, snippet, null, null);
    }

    public static String formatSnippet(Context context, String snippet, String cssClass)
    {
        return formatSnippet(context, snippet, cssClass, null);
    }

    /**
     * Makes a whole page of the snippet: a head with the style sheet and the title (when given),
     * and a body whose content sits in a div of the given class (when given).
     */
    public static String formatSnippet(Context context, String snippet, String cssClass, String title)
    {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        page.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        page.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(STYLE_SHEET).append("\">");
        if (title != null)
            page.append("<title>").append(title).append("</title>");
        page.append("</head><body>");
        page.append(cssClass != null ? createDiv(context, snippet, cssClass) : snippet);
        return page.append("</body></html>").toString();
    }

    /** A link that leaves the app (the web view client sends it to the browser). */
    public static String createExternalLink(Context context, String url, String cssClass, String text)
    {
        return "<a class=\"" + cssClass + "\" href=\"" + url + "\">" + text + "</a>";
    }

    /** A link to the data of an element category of the shown substance (wiser://dataElement). */
    public static String createWiserLink(Context context, int elementCategoryId, String text)
    {
        return "<a href=\"" + WISER_DATA_LINK + elementCategoryId + "\">" + text + "</a>";
    }

    /** A link to an anchor of the same page. */
    public static String createAnchorLink(Context context, String anchorName, String text)
    {
        return "<a href=\"#" + anchorName + "\">" + text + "</a>";
    }

    /** The query parameters of a wiser:// link, by name. */
    public static Dictionary<String, String> parseWiserLinkArgs(String url)
    {
        Dictionary<String, String> args = new Hashtable<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames())
        {
            args.put(name, uri.getQueryParameter(name));
        }
        return args;
    }
}
