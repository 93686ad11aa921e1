package gov.nih.nlm.utility.dataAccess.util;

/**
 * Thrown when the database cannot be read. Unchecked, so callers catch it where they can recover.
 */
public class DataAccessException extends RuntimeException
{
    public DataAccessException(String message)
    {
        super(message);
    }

    public DataAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
