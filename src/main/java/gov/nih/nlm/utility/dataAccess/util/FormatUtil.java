package gov.nih.nlm.utility.dataAccess.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates the database stores as text (yyyy-MM-dd).
 */
public final class FormatUtil
{
    private FormatUtil()
    {
    }

    /** The date, or null when the text is missing or not a date. */
    public static Date formatDate(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}
