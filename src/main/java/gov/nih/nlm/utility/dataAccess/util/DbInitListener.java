package gov.nih.nlm.utility.dataAccess.util;

/**
 * Told when a database build that initDatabase started has finished. May be called off the main
 * thread.
 */
public interface DbInitListener
{
    void initComplete(boolean initSuccessful);
}
