package gov.nih.nlm.utility.dataAccess.util;

import java.util.Locale;

/**
 * Turns typed text into LIKE patterns for the search_identifier columns, which hold identifiers
 * in upper case.
 */
public final class SearchStringUtil
{
    private SearchStringUtil()
    {
    }

    public static String prepare(String search)
    {
        return search == null ? "" : search.trim().toUpperCase(Locale.ROOT);
    }

    public static String prepareWithEndingWildcard(String search)
    {
        return prepare(search) + "%";
    }

    public static String prepareWithWrappedWildcard(String search)
    {
        return "%" + prepare(search) + "%";
    }
}
