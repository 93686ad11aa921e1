/*
 * Inflates a gzip byte array and reads the result as UTF-8 text. Any IOException, including one
 * for input that is not gzip data, is rethrown as a DataAccessException.
 */
package gov.nih.nlm.utility.dataAccess.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip-compressed text columns.
 */
public final class ZipUtil
{
    private ZipUtil()
    {
    }

    public static String decompressString(byte[] compressed)
    {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed)))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream, so the loop stops there.
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new DataAccessException("Error decompressing a column", e);
        }
    }
}
